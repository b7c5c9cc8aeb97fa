/*
 * Lays out components on a fixed grid whose column and row counts come from gridSize. Constraints
 * are stored per component when it is added. layoutSize derives one common cell size from the
 * components' preferred or minimum sizes, and layoutContainer divides the parent's actual size
 * back into cells and sets each component's bounds. Components added without a Rectangle are never
 * placed.
 */
package com.vallalio.sman;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Places each component in the cells of a grid that its Rectangle constraint gives (column, row,
 * columns wide, rows high). All cells have one size, with hgap and vgap between and around them.
 */
public class GraphPaperLayout implements LayoutManager2 {
    private final Dimension gridSize;
    private final int hgap;
    private final int vgap;
    private final Map<Component, Rectangle> constraints = new HashMap<Component, Rectangle>();

    public GraphPaperLayout(Dimension gridSize, int hgap, int vgap) {
        this.gridSize = gridSize;
        this.hgap = hgap;
        this.vgap = vgap;
    }

    public void addLayoutComponent(Component comp, Object constraint) {
        // Copied, so later changes to the caller's Rectangle do not move the component; any other
        // constraint type throws ClassCastException.
        constraints.put(comp, new Rectangle((Rectangle) constraint));
    }

    /**
     * Name-only additions record nothing, so such components get no bounds.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * The cell is as large as the largest component needs, shared out over the cells it covers.
     */
    private Dimension layoutSize(Container parent, boolean preferred) {
        int cellWidth = 0;
        int cellHeight = 0;
        for (Component c : parent.getComponents()) {
            Rectangle r = constraints.get(c);
            if (r == null)
                continue;
            Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
            // Ceiling of the size left after the inner gaps, per cell: 100 pixels over 2 columns
            // with hgap 10 needs (90 + 1) / 2 = 45, and 2 × 45 + 10 = 100.
            cellWidth = Math.max(cellWidth, (d.width - (r.width - 1) * hgap + r.width - 1) / r.width);
            cellHeight = Math.max(cellHeight, (d.height - (r.height - 1) * vgap + r.height - 1) / r.height);
        }
        Insets insets = parent.getInsets();
        // Every cell plus a gap before, between and after them: 4 columns of 45 with hgap 10 give
        // 180 + 50 = 230, plus insets.
        return new Dimension(insets.left + insets.right + gridSize.width * cellWidth + (gridSize.width + 1) * hgap,
                insets.top + insets.bottom + gridSize.height * cellHeight + (gridSize.height + 1) * vgap);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        // Integer division leaves any remainder as extra space at the right and bottom; 420 wide,
        // 4 columns, hgap 4 and no insets give (420 − 20) / 4 = 100.
        int cellWidth = (parent.getWidth() - insets.left - insets.right - (gridSize.width + 1) * hgap) / gridSize.width;
        int cellHeight = (parent.getHeight() - insets.top - insets.bottom - (gridSize.height + 1) * vgap) / gridSize.height;
        for (Component c : parent.getComponents()) {
            Rectangle r = constraints.get(c);
            // With those numbers, a component at column 1 spanning 2 columns starts at 4 + 104 =
            // 108 and is 204 wide.
            if (r != null)
                c.setBounds(insets.left + hgap + r.x * (cellWidth + hgap), insets.top + vgap + r.y * (cellHeight + vgap),
                        r.width * cellWidth + (r.width - 1) * hgap, r.height * cellHeight + (r.height - 1) * vgap);
        }
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * Nothing is cached, so there is nothing to clear.
     */
    public void invalidateLayout(Container target) {
    }
}
