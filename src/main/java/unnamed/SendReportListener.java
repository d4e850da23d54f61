/*
 * Asks for a folder and a destination email, then hands both to processFolder. For the COMERCIANT
 * role the email is prefilled from emailcontabilitate.txt in the work directory and saved back
 * after entry, so the last address is offered again next time.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import ro.prinezo.easyanaf.comerciant.Main;

public final class SendReportListener implements ActionListener {

	private Main dialogParent;
	private Main app;
	
	public SendReportListener(Main parent,Main mainWindow){
		this.app=parent;
		this.dialogParent=mainWindow;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ev){
		
		
		String dir=StreamUtils.chooseFolder(dialogParent, "Alegeti FOLDERUL de trimis");
		String adresaEmail="";
		String persistedEmailFileName=StreamUtils.getWorkDir() + File.separatorChar
				+ "emailcontabilitate.txt";
		
		if(Main.getLogic(app).role==UserRole.COMERCIANT){
			try {
				// A read failure, such as no saved file yet, leaves the address empty.
				adresaEmail=StreamUtils.readFile(persistedEmailFileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		//emails should not have trailing spaces
		do {
			// Repeats the prompt until the trimmed address passes isValidEmail or the user
			// confirms an address that does not.
			adresaEmail = StreamUtils.inputText(dialogParent,adresaEmail,
					"Introduceti adresa de email destinatie !! ").trim();
			
		} while (StreamUtils.isValidEmail(adresaEmail) == false
				&& StreamUtils.confirm(dialogParent, "Confirmati ca adresa \""
					+ adresaEmail + "\" este corecta", "Confirmare") == false);
		
		if(Main.getLogic(app).role==UserRole.COMERCIANT){
			try {
				StreamUtils.writeFile(persistedEmailFileName, adresaEmail, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Main.getLogic(app).processFolder(dir, adresaEmail, dialogParent);
		
	}

}
