/*
 * Asks whether to share a quote as text or as a picture, shows a preview of both, and reports the
 * choice to a ShareChoiceListener. onCreate fills the previews and preselects the radio button
 * saved in Settings. onClick saves the new choice, dismisses the dialog, and then calls the
 * listener with 1 for picture, 0 for text or -1 for cancel. onClick relies on onCreate having
 * already set shareButton.
 */
package dranono.smmquotes.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import dranono.smmquotes.R;
import dranono.smmquotes.quotes.Quote;
import dranono.smmquotes.quotes.Settings;
import dranono.smmquotes.share.ShareChoiceListener;
import dranono.smmquotes.share.ShareUtils;
import dranono.smmquotes.utils.ViewUtils;

public class ShareTypeDialog extends Dialog implements View.OnClickListener {
    private Button shareButton, cancelButton;
    private Quote quote;

    private ShareChoiceListener listener;

    public ShareTypeDialog(Context context, Quote quote, ShareChoiceListener listener) {
        super(context);
        this.quote = quote;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Only the share and cancel buttons get this listener, so any view other than shareButton
        // is treated as cancel.
        if(view == shareButton) {
            // The share button was clicked: 1 shares as picture, 0 as text
            RadioGroup group = (RadioGroup) findViewById(R.id.sharetypegroup);
            // When no radio button is checked the id is -1, which falls to default and shares as
            // text.
            switch(group.getCheckedRadioButtonId()) {
                case R.id.shareaspicture:
                    // The choice is saved before the listener runs, so the dialog preselects it
                    // next time.
                    Settings.setShareType(1);
                    dismiss();
                    listener.choose(1);
                    break;
                case R.id.shareastext:
                default:
                    Settings.setShareType(0);
                    dismiss();
                    listener.choose(0);
            }
        } else {
            // Just a cancel action
            dismiss();
            listener.choose(-1);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.share);

        setContentView(R.layout.sharetypeselector);

        TextView textPreview = (TextView) findViewById(R.id.textpreview);
        ImageView imagePreview = (ImageView) findViewById(R.id.imagepreview);
        shareButton = (Button) findViewById(R.id.sharebutton);
        cancelButton = (Button) findViewById(R.id.cancelbutton);

        textPreview.setText(quote.text + " - " + quote.author);

        imagePreview.setImageBitmap(ShareUtils.renderQuoteImage(quote));
        // Caps the height at half the screen, for example 960 pixels on a screen 1920 pixels tall;
        // adjustViewBounds keeps the aspect ratio when the image scales.
        imagePreview.setMaxHeight(ViewUtils.getScreenHeight(getContext()) / 2);
        imagePreview.setAdjustViewBounds(true);

        // A saved value other than 0 or 1 leaves both buttons unchecked, and pressing share then
        // sends text.
        switch(Settings.getShareType()) {
            case 0:
                RadioButton textButton = (RadioButton) findViewById(R.id.shareastext);
                textButton.setChecked(true);
                break;
            case 1:
                RadioButton imageButton = (RadioButton) findViewById(R.id.shareaspicture);
                imageButton.setChecked(true);
                break;
        }

        // Add listeners
        shareButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
