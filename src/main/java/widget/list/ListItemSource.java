/*
 * Adapts a java.util.List to ItemSource, passing size and indexOf straight to the list, so an
 * absent key gives -1.
 */
package widget.list;

import java.util.List;

public class ListItemSource implements ItemSource {
    private List items;
    private int span;

    public ListItemSource(List items) {
        // Defaults span to 4.
        this(items, 4);
    }

    public ListItemSource(List items, int span) {
        this.items = items;
        this.span = span;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to size-1 yield an empty string rather than throwing.
        if (position >= 0 && position < items.size())
            return items.get(position);
        else
            return "";
    }

    @Override
    public int indexOf(Object key) {
        return items.indexOf(key);
    }
}
