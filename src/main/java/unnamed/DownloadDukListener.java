/*
 * Button action that runs the tool download through the object Main.getLogic returns for app,
 * reporting any failure in mainWindow.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.prinezo.easyanaf.comerciant.Main;

public final class DownloadDukListener implements ActionListener {

	private Main app,mainWindow;
	
	public DownloadDukListener(Main parent,Main mainWindow){
		this.app=parent;
		this.mainWindow=mainWindow;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ev){
		Main.getLogic(app).downloadDuk(mainWindow);
	}

}
