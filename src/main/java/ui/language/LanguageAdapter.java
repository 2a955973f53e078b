/*
 * Feeds a list of languages to a list view, one row per LanguageItem showing its label. A tag icon
 * is visible only on the row whose position equals the selected index. Rows are inflated through
 * LayoutInflaterHelper, so their strings can come from the resource plugin, and recycled rows
 * reuse a cached ViewHolder.
 */
package ui.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.read.R;

import java.util.List;

import layout.LayoutInflaterHelper;

public class LanguageAdapter extends BaseAdapter {

    private List<LanguageItem> items;

    private LayoutInflater inflater;

    /**
     * Holds a position, not an item. It is not checked against the list size, so a value outside
     * it simply marks no row.
     */
    private int selected = 0;//默认选择第一项

    static class ViewHolder {
        public TextView nameView;
        public ImageView_EX_TH tagView;
    }

    public LanguageAdapter( Context context, List<LanguageItem> items )
    {
        this.items = items;
        inflater = LayoutInflaterHelper.getInflater();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem( int position )
    {
        return items.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        // The position serves as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        ViewHolder holder;

        View view = convertView;

        // A recycled row already carries its ViewHolder in its tag, which skips the findViewById
        // lookups.
        if ( view == null ) {
            view = inflater.inflate( R.layout.setting_language_item, parent, false );
            holder = new ViewHolder();

            holder.nameView = (TextView)view.findViewById( R.id.setting_language_item_name );
            holder.tagView = (ImageView_EX_TH)view.findViewById( R.id.setting_language_item_tag );

            view.setTag( holder );
        }
        else {
            holder = (ViewHolder)view.getTag();
        }

        if ( position == selected ) {
            holder.tagView.setVisibility( View.VISIBLE );
        }
        else {
            // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned whichever
            // row is selected.
            holder.tagView.setVisibility( View.INVISIBLE );
        }

        holder.nameView.setText( items.get( position ).getLabel() );

        return view;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for the tag icon to move.
     */
    public void setSelected(int position)
    {
        selected=position;
    }
}
