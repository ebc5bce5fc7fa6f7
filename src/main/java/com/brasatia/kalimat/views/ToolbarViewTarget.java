/*
 * Wraps a view inside a Toolbar, looked up by id, as a ShowcaseView Target so a showcase highlight
 * can point at a toolbar item.
 */
package com.brasatia.kalimat.views;

import android.graphics.Point;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class ToolbarViewTarget implements Target {

    private final Toolbar toolbar;
    private final int viewId;

    public ToolbarViewTarget(Toolbar toolbar, int viewId) {
        this.toolbar = toolbar;
        this.viewId = viewId;
    }

    @Override
    public Point getPoint() {
        Point point;
        // If looking up the view or computing its point throws, the error is printed and a fixed
        // point at (55, 55) is returned instead.
        try {
            View view = toolbar.findViewById(viewId);
            point = new ViewTarget(view).getPoint();
        } catch (Exception e) {
            e.printStackTrace();
            point = new Point(55, 55);
        }
        return point;
    }
}
