package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter that accepts only folders
 */
final class FolderFileFilter extends FileFilter {

	@Override
	public final boolean accept(File f) {
		
		if (f.isDirectory() == false)
			return false;
		
		return true;
	}

	@Override
	public final String getDescription() {
		return "Folders";
	}

}
