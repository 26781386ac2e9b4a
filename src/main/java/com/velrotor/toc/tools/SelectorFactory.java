/*
 * Builds StateListDrawable backgrounds in code through two fluent builders. ShapeSelector draws
 * rectangles with a fill, stroke, corner radius and optional pressed fill; GeneralSelector pairs a
 * default drawable with one shown while selected. In both, the state-specific entry is added
 * before the empty-state entry, because a StateListDrawable uses the first entry that matches and
 * an empty state set matches every state.
 */
package com.velrotor.toc.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * 用代码生成背景 selector。
 */
public class SelectorFactory {

    public static ShapeSelector newShapeSelector() {
        return new ShapeSelector();
    }

    public static GeneralSelector newGeneralSelector() {
        return new GeneralSelector();
    }

    /**
     * 矩形背景：默认/按下两种颜色，可带描边和圆角
     */
    public static class ShapeSelector {
        private int defaultBgColor = Color.TRANSPARENT;
        private int pressedBgColor;
        /**
         * A separate flag is needed because any int, including 0 for transparent, is a valid
         * colour, so pressedBgColor alone cannot tell whether it was set.
         */
        private boolean hasPressedBgColor;
        private int defaultStrokeColor = Color.TRANSPARENT;
        /**
         * strokeWidth and cornerRadius are in pixels and default to 0, giving square corners.
         */
        private int strokeWidth;
        private int cornerRadius;

        public ShapeSelector setDefaultBgColor(int color) {
            defaultBgColor = color;
            return this;
        }

        public ShapeSelector setPressedBgColor(int color) {
            pressedBgColor = color;
            hasPressedBgColor = true;
            return this;
        }

        public ShapeSelector setDefaultStrokeColor(int color) {
            defaultStrokeColor = color;
            return this;
        }

        public ShapeSelector setStrokeWidth(int width) {
            strokeWidth = width;
            return this;
        }

        public ShapeSelector setCornerRadius(int radius) {
            cornerRadius = radius;
            return this;
        }

        public StateListDrawable create() {
            StateListDrawable selector = new StateListDrawable();
            if (hasPressedBgColor) {
                // Without setPressedBgColor there is no pressed entry, so pressing shows the
                // default shape.
                selector.addState(new int[]{android.R.attr.state_pressed}, getShape(pressedBgColor));
            }
            // Pressed and default shapes share radius and stroke; only the fill differs.
            selector.addState(new int[]{}, getShape(defaultBgColor));
            return selector;
        }

        private GradientDrawable getShape(int bgColor) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(bgColor);
            shape.setCornerRadius(cornerRadius);
            // The stroke colour defaults to transparent, so no stroke shows until
            // setDefaultStrokeColor is called, and the same stroke is used in every state.
            shape.setStroke(strokeWidth, defaultStrokeColor);
            return shape;
        }
    }

    /**
     * 图片背景：选中时显示 selectedDrawable，否则显示 defaultDrawable
     */
    public static class GeneralSelector {
        private Drawable defaultDrawable;
        private Drawable selectedDrawable;

        public GeneralSelector setDefaultDrawable(Context context, int resId) {
            // The drawable is resolved at once and the context is not kept.
            defaultDrawable = ContextCompat.getDrawable(context, resId);
            return this;
        }

        public GeneralSelector setSelectedDrawable(Context context, int resId) {
            selectedDrawable = ContextCompat.getDrawable(context, resId);
            return this;
        }

        public StateListDrawable create() {
            StateListDrawable selector = new StateListDrawable();
            // Either drawable may be missing; with neither set, create returns a selector with no
            // entries.
            if (selectedDrawable != null) {
                selector.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            }
            if (defaultDrawable != null) {
                selector.addState(new int[]{}, defaultDrawable);
            }
            return selector;
        }
    }
}
