/*
 * Stand-in for the Facebook SDK's share content under its shrunk name; P is the content type and E
 * its builder.
 */
package com.facebook.d.b;

public abstract class a<P, E> {
}
