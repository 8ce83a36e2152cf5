package drawable;

import android.graphics.drawable.Drawable;

import java.util.Objects;

import com.bumptech.glide.load.engine.Resource;

public abstract class DrawableResource<T extends Drawable> implements Resource<T> {
    protected final T drawable;

    public DrawableResource(T drawable) {
        Objects.requireNonNull(drawable, "Drawable must not be null!");
        this.drawable = drawable;
    }

    @Override
    public final T get() {
        // Returns a new Drawable from the shared constant state, when there is one, so each caller
        // gets its own instance rather than the held one; otherwise returns the held one.
        Drawable.ConstantState state = this.drawable.getConstantState();
        if (state == null) {
            return this.drawable;
        }
        return (T) state.newDrawable();
    }
}
