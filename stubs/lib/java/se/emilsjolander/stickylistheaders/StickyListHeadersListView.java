// Stand-in for StickyListHeaders' se.emilsjolander.stickylistheaders.StickyListHeadersListView as this project uses it
// (library not served): wraps the project's CustomListView; each group's header shows above its first row and the
// header of the group at the top stays pinned over the list while scrolling.
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hk.zalrefen.custom.CustomListView;

public class StickyListHeadersListView extends FrameLayout {
    private final CustomListView list;
    private final FrameLayout pinned;
    private StickyListHeadersAdapter adapter;
    private long pinnedId;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new CustomListView(context, null);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pinned = new FrameLayout(context);
        pinned.setVisibility(GONE);
        addView(pinned, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinned();
            }
        });
    }

    public CustomListView getXListView() {
        return list;
    }

    public void setXListViewListener(CustomListView.OnRefreshListener listener) {
        list.setOnRefreshListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void setAdapter(final StickyListHeadersAdapter adapter) {
        this.adapter = adapter;
        final BaseAdapter rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row is a box holding the group's header (first row of a group only) above the adapter's row view.
                Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
                row.removeAllViews();
                if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
                    row.header = adapter.getHeaderView(position, row.header, row);
                    row.addView(row.header);
                }
                row.item = adapter.getView(position, row.item, row);
                row.addView(row.item);
                return row;
            }
        };
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rows.notifyDataSetChanged();
                pinned.removeAllViews();
                updatePinned();
            }
        });
        list.setAdapter(rows);
        updatePinned();
    }

    private void updatePinned() {
        int position = list.getFirstVisiblePosition() - list.getHeaderViewsCount();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            pinned.setVisibility(GONE);
            return;
        }
        // The pinned header is swapped outright when the top group changes, whereas the library
        // pushes the old header up as the next one arrives.
        long id = adapter.getHeaderId(position);
        if (pinned.getChildCount() == 0 || id != pinnedId) {
            pinned.removeAllViews();
            // A new header view is made each time, with null as convertView, unlike the library,
            // which passes its previous header view back for reuse.
            pinned.addView(adapter.getHeaderView(position, null, pinned));
            pinnedId = id;
        }
        pinned.setVisibility(VISIBLE);
    }

    private static class Row extends LinearLayout {
        View header;
        View item;

        Row(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }
}
