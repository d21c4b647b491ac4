/*
 * Shows share targets as grid rows, each with the app's label and icon. getView reuses or inflates
 * a chooserrow view, and bindRow fills it from the ResolveInfo at that position, loading the label
 * and icon through the PackageManager. toBitmap redraws each icon at the platform's app icon size.
 */
package dranono.smmquotes.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dranono.smmquotes.R;

import java.util.List;

public class ShareTargetAdapter extends ArrayAdapter<ResolveInfo> {
    private final Context context;

    public ShareTargetAdapter(Context context, List<ResolveInfo> entries) {
        super(context, R.layout.chooserrow, entries);

        this.context = context;
    }

    private Bitmap toBitmap(Drawable drawable) {
        // Draws the drawable into a square bitmap of android.R.dimen.app_icon_size pixels, so
        // icons of any size come out the same; for example, a 48-pixel dimension gives a 48×48
        // ARGB_8888 bitmap.
        int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(new Rect(0, 0, size, size));
        drawable.draw(canvas);
        return bitmap;
    }

    private View inflateRow(ViewGroup container) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.chooserrow, container, false);
    }

    private void bindRow(int pos, View rowView) {
        PackageManager pm = context.getPackageManager();
        ResolveInfo target = this.getItem(pos);
        // The chooserrow layout must contain views with the platform ids title and icon.
        TextView label = (TextView) rowView.findViewById(android.R.id.title);
        label.setText(target.loadLabel(pm));

        ImageView icon = (ImageView) rowView.findViewById(android.R.id.icon);
        Drawable drawable = target.loadIcon(pm);
        if(drawable != null) {
            icon.setImageBitmap(toBitmap(drawable));
            icon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned with rows
            // that do have icons.
            icon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; bindRow runs either way, so a reused row
        // shows the current item.
        if(convertView == null) {
            convertView = inflateRow(parent);
        }

        bindRow(position, convertView);

        return convertView;
    }
}
