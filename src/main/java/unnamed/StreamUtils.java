package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fisiere, procese si dialoguri folosite de restul aplicatiei
 */
public final class StreamUtils {

	private final static Pattern emailPattern=Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	private StreamUtils(){
	}

	/**
	 * @return proprietatile resursei, null daca resursa nu exista
	 */
	public static Properties loadResourceProperties(String resource,Class<?> owner) throws IOException {
		try(InputStream in=owner.getResourceAsStream(resource)){
			if(in==null)
				return null;
			Properties prop=new Properties();
			prop.load(in);
			return prop;
		}
	}

	/**
	 * Folderul aplicatiei (cel in care se afla duk/): folderul de lucru
	 */
	public static String getAppDir() {
		return System.getProperty("user.dir");
	}

	public static String getWorkDir() {
		return getAppDir()+File.separatorChar+"work";
	}

	/**
	 * @return primul cuvant din os.name (Linux, Windows, Mac)
	 */
	public static String getOsName() {
		return split(System.getProperty("os.name"),' ').get(0);
	}

	/**
	 * @return bucatile nevide dintre separatori
	 */
	public static Vector<String> split(String text,char separator) {
		Vector<String> ret=new Vector<>();
		StringTokenizer st=new StringTokenizer(text,String.valueOf(separator));
		while(st.hasMoreTokens())
			ret.add(st.nextToken());
		return ret;
	}

	public static void copyFile(String from,String to) throws IOException {
		Files.copy(Paths.get(from),Paths.get(to),StandardCopyOption.REPLACE_EXISTING);
	}

	public static String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)),StandardCharsets.UTF_8);
	}

	public static void writeFile(String path,String text,String charset) throws IOException {
		Files.write(Paths.get(path),text.getBytes(charset));
	}

	/**
	 * Copiaza toti octetii; nu inchide niciunul din streamuri
	 */
	public static void copy(InputStream in,OutputStream out) throws IOException {
		in.transferTo(out);
	}

	public static void parseXml(DefaultHandler handler,String path) throws IOException, SAXException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new File(path),handler);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Lanseaza comanda in workingDir si asteapta terminarea ei; stdout ajunge in out, stderr in err
	 * @return true daca procesul s-a terminat cu codul 0
	 */
	public static boolean runCommand(String[] command,File workingDir,String commandText,StringBuffer out,StringBuffer err) {
		try {
			Process process=Runtime.getRuntime().exec(command,null,workingDir);
			Thread outPump=new StreamPumpThread(process.getInputStream(),out);
			Thread errPump=new StreamPumpThread(process.getErrorStream(),err);
			outPump.start();
			errPump.start();
			int exitCode=process.waitFor();
			outPump.join();
			errPump.join();
			return exitCode==0;
		}
		catch(IOException|InterruptedException e) {
			AppLogger.logException(commandText,e);
			return false;
		}
	}

	/**
	 * @return calea folderului ales, null la renuntare
	 */
	public static String chooseFolder(Component parent,String title) {
		JFileChooser chooser=new JFileChooser();
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new FolderFileFilter());
		if(chooser.showOpenDialog(parent)!=JFileChooser.APPROVE_OPTION)
			return null;
		return chooser.getSelectedFile().getAbsolutePath();
	}

	public static String inputText(Component parent,String initial,String message) {
		return JOptionPane.showInputDialog(parent,message,initial);
	}

	public static boolean isValidEmail(String address) {
		return emailPattern.matcher(address).matches();
	}

	/**
	 * @return true daca s-a raspuns Da
	 */
	public static boolean confirm(Component parent,String message,String title) {
		return JOptionPane.showConfirmDialog(parent,message,title,JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION;
	}

	public static void showWarning(Component parent,String message,String title) {
		JOptionPane.showMessageDialog(parent,message,title,JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Deschide adresa in browserul sistemului
	 * @return false daca nu se poate deschide
	 */
	public static boolean openUrl(String url) {
		try {
			if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)){
				Desktop.getDesktop().browse(new URI(url));
				return true;
			}
		}
		catch(IOException|URISyntaxException e) {
			AppLogger.logException("openUrl",e);
		}
		return false;
	}

}
