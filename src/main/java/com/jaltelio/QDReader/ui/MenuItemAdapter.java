/*
 * Adapter that supplies the reader menu's eight entries to an adapter view. The constructor builds
 * the icons and localized labels once, as two parallel arrays. The count comes from the labels,
 * and each item and id is simply the position. getView inflates or reuses a bgmenuitem row, fills
 * in the icon and label for that position, and colours the label by whether the entry is enabled.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader_C151460.R;

final class MenuItemAdapter extends BaseAdapter
{

    public MenuItemAdapter(ReaderMenuPanel readermenupanel, Context context1)
    {
        super();
        menuView = readermenupanel;
        // The icons and labels arrays are parallel: index i in each describes the same entry. Both
        // must keep the same length and order, because getCount reads only labels and getView
        // indexes icons with the same position.
        icons = (new Integer[] {
            Integer.valueOf(R.drawable.icon_addbookmark), Integer.valueOf(R.drawable.icon_dir), Integer.valueOf(R.drawable.icon_prev), Integer.valueOf(R.drawable.icon_next), Integer.valueOf(R.drawable.icon_addcategory), Integer.valueOf(R.drawable.icon_screenorientation), Integer.valueOf(R.drawable.icon_setting), Integer.valueOf(R.drawable.icon_backtobookcase)
        });
        // Labels are read through the panel's resources once, at construction, and are not looked
        // up again.
        labels = (new String[] {
            menuView.getResources().getString(R.string.tianjiashuqian), menuView.getResources().getString(R.string.mulushuqian), menuView.getResources().getString(R.string.houtui), menuView.getResources().getString(R.string.xiayizhangjie), menuView.getResources().getString(R.string.fanhuizhuye), menuView.getResources().getString(R.string.hengpingshuping), menuView.getResources().getString(R.string.gengduoshezhi), menuView.getResources().getString(R.string.fanhuishujia)
        });
        context = context1;
    }

    public final int getCount()
    {
        return labels.length;
    }

    /**
     * Returns the position itself, boxed, rather than the icon or label at that position.
     */
    public final Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // A null view means no recycled row is available, so a new bgmenuitem layout is inflated.
        // A recycled view is assumed to be a RelativeLayout from the same layout.
        if (view == null)
            view = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.bgmenuitem, null);
        else
            view = (RelativeLayout)view;
        ((ImageView)view.findViewById(R.id.bgmenuitemicon)).setImageResource(icons[i].intValue());
        TextView textview = (TextView)view.findViewById(R.id.bgmenuitemname);
        textview.setText(labels[i]);
        // Enabled entries get white text and disabled ones get the fixed int colour. Recycled rows
        // always have their colour reset, so a colour never carries over from another position.
        if (isEnabled(i))
            textview.setTextColor(Color.parseColor("#ffffff"));
        else
            textview.setTextColor(-7829368);
        return view;
    }

    private Integer icons[];
    private String labels[];
    final ReaderMenuPanel menuView;
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context context;
}
