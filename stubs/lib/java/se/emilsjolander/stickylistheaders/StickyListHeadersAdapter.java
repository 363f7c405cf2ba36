// Stand-in for StickyListHeaders' se.emilsjolander.stickylistheaders.StickyListHeadersAdapter (library not served):
// a list adapter that also gives each row its group's header view and header id.
package se.emilsjolander.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
