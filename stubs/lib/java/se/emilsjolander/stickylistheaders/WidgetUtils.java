// Stand-in for the project's StickyListHeaders helper se.emilsjolander.stickylistheaders.WidgetUtils (library not served).
package se.emilsjolander.stickylistheaders;

import com.hk.zalrefen.custom.CustomListView;

public class WidgetUtils {
    /** The adapter index of a list position: the position less the list's header views. */
    public static int getDataPosition(CustomListView list, int position) {
        return position - list.getHeaderViewsCount();
    }
}
