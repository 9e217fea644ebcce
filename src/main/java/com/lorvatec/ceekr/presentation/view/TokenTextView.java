package com.lorvatec.ceekr.presentation.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvatec.ceekr.R;

/**
 * A chip text view that restyles itself whenever its selected state is set. Selected shows a close
 * icon on the right, a purple chip background and white text. Unselected clears the icon and uses
 * a white chip with purple text.
 */
public class TokenTextView extends CustomFontTextView {
    private Context context;
    public TokenTextView(Context context) {
        super(context);
        this.context=context;
    }
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        float density = getResources().getDisplayMetrics().density;
        // 5dp is converted to pixels and rounded. At density 2 this is (int)10.5 = 10 px, used on
        // all four sides.
        int padding_horizontal = (int) (5f * density + 0.5f);
            if (selected) {
                // A resource id of 0 means no drawable, so only the right slot gets the close
                // icon.
                this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_fab, 0);
                this.setBackground(context.getResources().getDrawable(R.drawable.chip_drawable_purple));
                this.setPadding(padding_horizontal, padding_horizontal, padding_horizontal, padding_horizontal);
                this.setTextColor(context.getResources().getColor(R.color.white));
            }
            else {
                // All four ids are 0, which removes any close icon left from the selected state.
                this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                this.setBackground(context.getResources().getDrawable(R.drawable.chip_drawable_white));
                this.setPadding(padding_horizontal, padding_horizontal, padding_horizontal, padding_horizontal);
                this.setTextColor(context.getResources().getColor(R.color.purple));
         }
    }

    public TokenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
}
