/*
 * List adapter over the manager's items list, where each row shows up to two games. getView
 * inflates or reuses a row and fills the first slot from the item's name, mark and cover. It shows
 * the second slot only when the item has a second name. Each cover gets a fresh click listener
 * bound to the current item, so a recycled row never opens the game it showed before. Count, item
 * lookup and row content all read manager.items directly, so changes to that list show up on the
 * next redraw.
 */
package com.jaltelio.QDReader.Game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader_C151460.R;

final class GameListAdapter extends BaseAdapter {
    final QDMyGameViewManage manager;
    
    static QDMyGameViewManage getOwner(GameListAdapter gamelistadapter) {
		return gamelistadapter.manager;
	}


	private GameListAdapter(QDMyGameViewManage qdmygameviewmanage)
    {
    	manager = qdmygameviewmanage;
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    GameListAdapter(QDMyGameViewManage qdmygameviewmanage, byte byte0)
    {
        this(qdmygameviewmanage);
    }

    @Override
    public final int getCount()
    {
        return manager.items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return manager.items.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        ImageView imageview;
        TextView textview;
        TextView textview1;
        TextView textview2;
        TextView textview3;
        ImageView imageview2;
        // A new row stores itself as its own tag, so on reuse getTag returns that same view; the
        // child views are looked up again on every call.
        if(view == null)
        {
            view = QDMyGameViewManage.getInflater(manager).inflate(R.layout.game_listchild_layout, viewgroup, false);
            view.setTag(view);
        } else
        {
            view = (View)view.getTag();
        }
        ImageView imageview5;
        imageview = (ImageView)view.findViewById(R.id.imgOne);
        imageview5 = (ImageView)view.findViewById(R.id.imgTwo);
        textview = (TextView)view.findViewById(R.id.gameNameOne);
        textview2 = (TextView)view.findViewById(R.id.markText);
        textview3 = (TextView)view.findViewById(R.id.gameNameTwo);
        textview1 = (TextView)view.findViewById(R.id.markTextTwo);
        imageview2 = (ImageView)view.findViewById(R.id.heartImgTwo);
        GameModel.GameItem gameitem;
        gameitem = (GameModel.GameItem)manager.items.get(i);
        QDMyGameViewManage.getImageLoader(manager).loadImage(gameitem.getCoverUrl(), imageview);
        textview.setText(gameitem.getName());
        textview2.setText(gameitem.getMark());
        // A new listener is set on every bind, replacing the one from the row's previous item.
        imageview.setOnClickListener(new GameInfoClickListener(this, gameitem));
        // A null second name means the row holds one game; the second slot's four views are then
        // made invisible.
        if (gameitem.getSecondName() != null) {
            imageview5.setVisibility(View.VISIBLE);
            textview3.setVisibility(View.VISIBLE);
            textview1.setVisibility(View.VISIBLE);
            imageview2.setVisibility(View.VISIBLE);
            textview3.setText(gameitem.getSecondName());
            textview1.setText(gameitem.getSecondMark());
            QDMyGameViewManage.getImageLoader(manager).loadImage(gameitem.getSecondCoverUrl(), imageview5);
            imageview5.setOnClickListener(new GameSecondClickListener(this, gameitem));
        } else {
            // INVISIBLE keeps the slot's space in the layout, so single-game rows keep the same
            // shape as full ones; both branches set visibility because recycled rows carry the
            // previous state.
            imageview5.setVisibility(View.INVISIBLE);
            textview3.setVisibility(View.INVISIBLE);
            textview1.setVisibility(View.INVISIBLE);
            imageview2.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
