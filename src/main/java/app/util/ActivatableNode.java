package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node whose active flag is set or cleared together with every node below it, depth first
 * through the children list that subclasses fill.
 */
public abstract class ActivatableNode {
    protected volatile boolean active;
    protected final List<ActivatableNode> children;

    public ActivatableNode() {
        children = new ArrayList<>();
    }

    public void deactivate() {
        active = false;
        for (ActivatableNode child : children) {
            child.deactivate();
        }
    }

    public void activate() {
        this.active = true;
        for (ActivatableNode child : children) {
            child.activate();
        }
    }
}
