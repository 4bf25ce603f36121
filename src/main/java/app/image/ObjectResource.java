/*
 * Glide Resource that holds one non-null object, reports a size of 1 and does nothing on recycle.
 */
package app.image;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public abstract class ObjectResource implements Resource {
    protected final Object data;

    @Override
    public void recycle() {
    }

    public ObjectResource(Object data) {
        // checkNotNull throws on null, so get never returns null.
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public Class getResourceClass() {
        return this.data.getClass();
    }

    @Override
    public final Object get() {
        return this.data;
    }

    @Override
    public final int getSize() {
        return 1;
    }
}
