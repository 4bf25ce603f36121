/*
 * Read-only, position-indexed source of list items that maps between positions and item keys.
 */
package widget.list;

public interface ItemSource {
    public int size();

    public Object getItem(int position);

    public int indexOf(Object key);
}
