/*
 * Wraps a scroll pane around one inner panel that lays out everything added through addComponent
 * with GridBagLayout. The single shared constraint object gbc is set up once by the constructor
 * from a style code. Each add then moves its row and hands it to the panel with the child, and
 * re-adds the panel as the scroll pane's only child. The panel's preferred size grows by the
 * horizontal scrollbar height once its content is taller than the panel.
 */
package tallafen.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.ScrollPane;

public class FLMScrollPane extends ScrollPane {

	/**
	 * Defaults to scrollbars as needed, with content centred and stretched both ways.
	 */
	public FLMScrollPane() {
		this(ScrollPane.SCROLLBARS_AS_NEEDED, FLMScrollPane.CENTER_BOTH);
	}

	public FLMScrollPane(int p_scrollBarPolicy) {
		this(p_scrollBarPolicy, FLMScrollPane.CENTER_BOTH);
	}

	/**
	 * Each add path, setFill and the last line here use contentPanel. It already exists at this
	 * point because field initializers run after super returns and before the rest of this body.
	 */
	public FLMScrollPane(int p_scrollBarPolicy, int p_fillStyle) {
		super(p_scrollBarPolicy);
		int unitIncrement = 16;
		getVAdjustable().setUnitIncrement(unitIncrement);
		getHAdjustable().setUnitIncrement(unitIncrement);
		GridBagLayout gbl = new GridBagLayout();
		// gbc must be created before setFill runs, which writes into it. Column 0 with weights 1.0
		// lets a single column take all spare space, and anchor then places the child in it.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		setFill(p_fillStyle);
		contentPanel.setLayout(gbl);
	}

	/**
	 * The inner panel holds every child. Its size override reserves room so the horizontal
	 * scrollbar does not hide the bottom of tall content.
	 */
	private Panel contentPanel = new Panel() {

		public Dimension getPreferredSize() {
			Dimension pSize = super.getPreferredSize();
			// getSize and getInsets here belong to the panel, and getHScrollbarHeight belongs to
			// the scroll pane. Example: preferred height 500, panel height 300 and top inset 0
			// give 500 > 300, so h is added and 500 + h is returned. A preferred height of 200 is
			// returned as is.
			if (pSize.height > (getSize().height - (getInsets().top * 2)))
				return new Dimension(pSize.width, pSize.height + getHScrollbarHeight());
			else
				return super.getPreferredSize();
		}

	};

	/**
	 * Shared by the constructor, setFill and the add methods. GridBagLayout stores a copy at each
	 * add, so later changes to gbc do not move children that were added earlier.
	 */
	private GridBagConstraints gbc;

	/**
	 * Style codes: the tens digit picks the anchor (0 centre, 1 north, and so on clockwise to 8
	 * northwest). The units digit picks the fill (0 none, 1 both, 2 horizontal, 3 vertical). For
	 * example, 62 is SOUTHWEST with HORIZONTAL.
	 */
	public static final int CENTER_NONE = 0;
	public static final int CENTER_BOTH = 1;
	public static final int CENTER_HORIZONTAL = 2;
	public static final int CENTER_VERTICAL = 3;

	public static final int NORTH_NONE = 10;
	public static final int NORTH_BOTH = 11;
	public static final int NORTH_HORIZONTAL = 12;
	public static final int NORTH_VERTICAL = 13;

	public static final int NORTHEAST_NONE = 20;
	public static final int NORTHEAST_BOTH = 21;
	public static final int NORTHEAST_HORIZONTAL = 22;
	public static final int NORTHEAST_VERTICAL = 23;

	public static final int EAST_NONE = 30;
	public static final int EAST_BOTH = 31;
	public static final int EAST_HORIZONTAL = 32;
	public static final int EAST_VERTICAL = 33;

	public static final int SOUTHEAST_NONE = 40;
	public static final int SOUTHEAST_BOTH = 41;
	public static final int SOUTHEAST_HORIZONTAL = 42;
	public static final int SOUTHEAST_VERTICAL = 43;

	public static final int SOUTH_NONE = 50;
	public static final int SOUTH_BOTH = 51;
	public static final int SOUTH_HORIZONTAL = 52;
	public static final int SOUTH_VERTICAL = 53;

	public static final int SOUTHWEST_NONE = 60;
	public static final int SOUTHWEST_BOTH = 61;
	public static final int SOUTHWEST_HORIZONTAL = 62;
	public static final int SOUTHWEST_VERTICAL = 63;

	public static final int WEST_NONE = 70;
	public static final int WEST_BOTH = 71;
	public static final int WEST_HORIZONTAL = 72;
	public static final int WEST_VERTICAL = 73;

	public static final int NORTHWEST_NONE = 80;
	public static final int NORTHWEST_BOTH = 81;
	public static final int NORTHWEST_HORIZONTAL = 82;
	public static final int NORTHWEST_VERTICAL = 83;

	/**
	 * Sets anchor and fill of the constraints according to one of the fill style constants.<br>
	 */
	private void setFill(int p_fillStyle) {
		// A code that matches no branch leaves gbc at its defaults of anchor CENTER and fill NONE.
		if (p_fillStyle == FLMScrollPane.CENTER_NONE) {
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.NONE;
		} else if (p_fillStyle == FLMScrollPane.CENTER_BOTH) {
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.BOTH;
		} else if (p_fillStyle == FLMScrollPane.CENTER_HORIZONTAL) {
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
		} else if (p_fillStyle == FLMScrollPane.CENTER_VERTICAL) {
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.VERTICAL;
		} else if (p_fillStyle == FLMScrollPane.NORTH_NONE) {
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.NONE;
		} else if (p_fillStyle == FLMScrollPane.NORTH_BOTH) {
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.BOTH;
		} else if (p_fillStyle == FLMScrollPane.NORTH_HORIZONTAL) {
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.HORIZONTAL;
		} else if (p_fillStyle == FLMScrollPane.NORTH_VERTICAL) {
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.VERTICAL;
		} else if (p_fillStyle == FLMScrollPane.NORTHEAST_NONE) {
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.fill = GridBagConstraints.NONE;
		} else if (p_fillStyle == FLMScrollPane.NORTHEAST_BOTH) {
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.fill = GridBagConstraints.BOTH;
		} else if (p_fillStyle == FLMScrollPane.NORTHEAST_HORIZONTAL) {
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
		} else if (p_fillStyle == FLMScrollPane.NORTHEAST_VERTICAL) {
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.fill = GridBagConstraints.VERTICAL;
		} else if (p_fillStyle == FLMScrollPane.EAST_NONE) {
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
		} else if (p_fillStyle == FLMScrollPane.EAST_BOTH) {
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.BOTH;
		} else if (p_fillStyle == FLMScrollPane.EAST_HORIZONTAL) {
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
		} else if (p_fillStyle == FLMScrollPane.EAST_VERTICAL) {
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.VERTICAL;
		} else if (p_fillStyle == FLMScrollPane.SOUTHEAST_NONE) {
			gbc.anchor = GridBagConstraints.SOUTHEAST;
			gbc.fill = GridBagConstraints.NONE;
		} else if (p_fillStyle == FLMScrollPane.SOUTHEAST_BOTH) {
			gbc.anchor = GridBagConstraints.SOUTHEAST;
			gbc.fill = GridBagConstraints.BOTH;
		} else if (p_fillStyle == FLMScrollPane.SOUTHEAST_HORIZONTAL) {
			gbc.anchor = GridBagConstraints.SOUTHEAST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
		} else if (p_fillStyle == FLMScrollPane.SOUTHEAST_VERTICAL) {
			gbc.anchor = GridBagConstraints.SOUTHEAST;
			gbc.fill = GridBagConstraints.VERTICAL;
		} else if (p_fillStyle == FLMScrollPane.SOUTH_NONE) {
			gbc.anchor = GridBagConstraints.SOUTH;
			gbc.fill = GridBagConstraints.NONE;
		} else if (p_fillStyle == FLMScrollPane.SOUTH_BOTH) {
			gbc.anchor = GridBagConstraints.SOUTH;
			gbc.fill = GridBagConstraints.BOTH;
		} else if (p_fillStyle == FLMScrollPane.SOUTH_HORIZONTAL) {
			gbc.anchor = GridBagConstraints.SOUTH;
			gbc.fill = GridBagConstraints.HORIZONTAL;
		} else if (p_fillStyle == FLMScrollPane.SOUTH_VERTICAL) {
			gbc.anchor = GridBagConstraints.SOUTH;
			gbc.fill = GridBagConstraints.VERTICAL;
		} else if (p_fillStyle == FLMScrollPane.SOUTHWEST_NONE) {
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.fill = GridBagConstraints.NONE;
		} else if (p_fillStyle == FLMScrollPane.SOUTHWEST_BOTH) {
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
		} else if (p_fillStyle == FLMScrollPane.SOUTHWEST_HORIZONTAL) {
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
		} else if (p_fillStyle == FLMScrollPane.SOUTHWEST_VERTICAL) {
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.fill = GridBagConstraints.VERTICAL;
		} else if (p_fillStyle == FLMScrollPane.WEST_NONE) {
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
		} else if (p_fillStyle == FLMScrollPane.WEST_BOTH) {
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
		} else if (p_fillStyle == FLMScrollPane.WEST_HORIZONTAL) {
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
		} else if (p_fillStyle == FLMScrollPane.WEST_VERTICAL) {
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.VERTICAL;
		} else if (p_fillStyle == FLMScrollPane.NORTHWEST_NONE) {
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
		} else if (p_fillStyle == FLMScrollPane.NORTHWEST_BOTH) {
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
		} else if (p_fillStyle == FLMScrollPane.NORTHWEST_HORIZONTAL) {
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
		} else if (p_fillStyle == FLMScrollPane.NORTHWEST_VERTICAL) {
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.VERTICAL;
		}
	}

	public Component addComponent(Component p_component) {
		// The row is raised before the add, so after construction the first child lands on row 1
		// and each later call takes the next row.
		gbc.gridy++;
		contentPanel.add(p_component, gbc);
		// A ScrollPane keeps only one child, so re-adding the panel after every insert keeps it as
		// that child.
		super.addImpl(contentPanel, null, -1);
		return p_component;
	}

	/**
	 * Behaves like the one-argument form, except that p_name is passed to the scroll pane as the
	 * constraint for the panel, not for the child.
	 */
	public Component addComponent(String p_name, Component p_component) {
		gbc.gridy++;
		contentPanel.add(p_component, gbc);
		super.addImpl(contentPanel, p_name, -1);
		return p_component;
	}

	/**
	 * Sets the shared row, so a following one-argument add continues at p_yLine + 1.
	 */
	public Component addComponent(Component p_component, int p_yLine) {
		gbc.gridy = p_yLine;
		contentPanel.add(p_component, gbc);
		super.addImpl(contentPanel, null, -1);
		return p_component;
	}

	/**
	 * Uses the caller's constraints instead of gbc and leaves the row counter untouched.
	 * GridBagLayout rejects a constraint object that is neither null nor a GridBagConstraints.
	 */
	public void addComponent(Component p_component, Object p_layoutConstraints) {
		contentPanel.add(p_component, p_layoutConstraints);
		super.addImpl(contentPanel, null, -1);
	}

	/**
	 * p_index is the position in the panel's child list, not a grid row.
	 */
	public void addComponent(Component p_component, Object p_layoutConstraints, int p_index) {
		contentPanel.add(p_component, p_layoutConstraints, p_index);
		super.addImpl(contentPanel, null, -1);
	}

	/**
	 * A null argument is ignored and the current children stay in place.
	 */
	public void replaceContent(Component p_newContent) {
		if (p_newContent != null) {
			contentPanel.removeAll();
			// The new content goes on row 0, so the next one-argument add goes to row 1.
			gbc.gridy = 0;
			contentPanel.add(p_newContent, gbc);
			super.addImpl(contentPanel, null, -1);
			// The scroll pane is laid out first, then the panel is validated and repainted so the
			// new content shows without waiting for another layout pass.
			doLayout();
			contentPanel.validate();
			contentPanel.repaint();
		}
	}

	/**
	 * The index counts the panel's children in add order. The row counter is not reset, so later
	 * adds keep counting from where they were.
	 */
	public void removeComponentAt(int p_index) {
		contentPanel.remove(p_index);
	}

	public void removeComponent(Component p_component) {
		contentPanel.remove(p_component);
	}

	public void removeAllComponents() {
		contentPanel.removeAll();
	}

	/**
	 * Children added straight to this panel skip gbc and the row counter.
	 */
	public Panel getContentPanel() {
		return contentPanel;
	}

}
