/*
 * Click handler that flips the checked state of the history panel it was built with, once per
 * click.
 */
package tw.com.telvitro;

import android.view.View;

final class PanelToggleClickListener implements View.OnClickListener
{
	private CheckableHistoryItem panel;
	private HistoryTab tab;
	
	PanelToggleClickListener(CheckableHistoryItem panel, HistoryTab tab)
	{
		this.panel = panel;
		this.tab = tab;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view)
	{
		panel.toggle();
	}

}
