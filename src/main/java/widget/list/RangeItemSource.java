/*
 * Exposes the consecutive integers from start to end, both included, as items, so an item's value
 * and its position differ by start.
 */
package widget.list;

public class RangeItemSource implements ItemSource {
    private int start;
    private int end;

    public RangeItemSource(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * 数据源项数
     */
    @Override
    public int size() {
        // Both bounds are included: start 3 and end 7 give 5 items, while an end below start gives
        // zero or a negative count.
        return end - start + 1;
    }

    /**
     * 获取指定位置的项
     *
     * @param position 位置
     * @return Object
     */
    @Override
    public Object getItem(int position) {
        // For start 3, position 2 returns 5; positions outside the range return 0.
        if (position >= 0 && position < size())
            return start + position;
        else
            return 0;
    }

    /**
     * 获取项数据索引
     *
     * @param key 项key
     */
    @Override
    public int indexOf(Object key) {
        try {
            // A key that is not an Integer, or is null, throws on the cast and gives -1. Integer
            // keys are not range-checked, so key 10 with start 3 gives 7.
            return ((int) key) - start;
        } catch (Exception e) {
            return -1;
        }
    }
}
