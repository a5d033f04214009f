/*
 * Linear layout whose constructors each inflate the recycler_view layout into themselves. ListPage
 * overrides that inflation step with the same call and adds a protected recyclerView field for
 * subclasses.
 */
package pl.bralelix.android.mobilekpd2.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import pl.bralelix.android.mobilekpd2.R;

/**
 * Custom view that contains one RecyclerView.
 */
public class PageView extends LinearLayout {
    /**
     * Like the other constructors, this one inflates the layout.
     */
    public PageView(Context context) {
        super(context);
        inflateThis(context);
    }

    public PageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateThis(context);
    }

    public PageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateThis(context);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateThis(context);
    }

    /**
     * Attaches the inflated views as children of this layout because attachToRoot is true. Every
     * constructor calls this, so an override runs before the subclass constructor body.
     */
    protected void inflateThis(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.recycler_view, this, true);
    }

    public static class ListPage extends PageView {

        /**
         * Left null by the constructors and by inflateThis shown here.
         */
        protected RecyclerView recyclerView;

        public ListPage(Context context) {
            super(context);
        }

        public ListPage(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public ListPage(Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public ListPage(Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Runs inside PageView's constructor, before ListPage's constructor body, so it cannot
         * rely on state set there.
         */
        @Override
        protected void inflateThis(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.recycler_view, this, true);
        }
    }
}
