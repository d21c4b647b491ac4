/*
 * Receives the picked share-type index; callers treat 0 as text, 1 as image and negatives as no
 * share.
 */
package dranono.smmquotes.share;

public interface ShareChoiceListener {
    void choose(int which);
}
