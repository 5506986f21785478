/*
 * Shows a list of labels as one column of checkboxes inside a scroll pane, one checkbox per label,
 * in list order. The constructor builds the inner panel from the list and places it with
 * addComponent. getComponents returns that panel's checkboxes rather than the pane's own children,
 * so callers can read each box's state.
 */
import tallafen.awt.FLMScrollPane;
import tallafen.util.FLMResizableArray;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Panel;

public class CheckboxScrollPane extends FLMScrollPane
{
	private CheckboxPanel checkboxPanel;

	static class CheckboxPanel extends Panel
	{
		private CheckboxScrollPane scrollPane;

		public CheckboxPanel(CheckboxScrollPane owner, String[] checkboxes)
		{
			scrollPane = owner;

			setLayout(new GridLayout(checkboxes.length,1));
			for(int i=0;i < checkboxes.length;i++)
			{
				add(new Checkbox(checkboxes[i]));
			}
		}

		public CheckboxPanel(CheckboxScrollPane owner, FLMResizableArray checkboxes)
		{
			scrollPane = owner;

			setLayout(new GridLayout(checkboxes.size(),1));
			for(int i=0;i < checkboxes.size();i++)
			{
				// Each element must be a String, or the cast throws ClassCastException.
				add(new Checkbox((String)checkboxes.get(i)));
			}

		}		
		
	}

	
	CheckboxScrollPane(FLMResizableArray checkboxes,int scrolling_policy)
	{
		super(scrolling_policy,FLMScrollPane.NORTH_HORIZONTAL);
		checkboxPanel = new CheckboxPanel(this,checkboxes);
		addComponent(checkboxPanel);
	}

	public Component[] getComponents()
	{
		return checkboxPanel.getComponents();
	}
}
