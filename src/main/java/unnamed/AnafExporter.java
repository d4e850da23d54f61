/*
 * Validates a folder of exported fiscal report files with the external DUKIntegrator tool and
 * uploads the folder to a server, through one lazily built instance shared by the UI listeners.
 * The constructor reads the build number and per-OS launch settings once. processFolder then sorts
 * the folder's files and copies the period report to a fixed name. It pulls the CIF from that
 * report's XML and the receipt date range from the Z files, writes params.json, and runs the
 * validator through runDuk. If the user accepts the outcome, uploadToServer zips and posts the
 * folder. downloadDuk runs Download.jar from the same duk folder, and user messages go to the Main
 * window passed in.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

import org.xml.sax.SAXException;

import ro.prinezo.easyanaf.comerciant.Main;

/**
 * 
 * AnafExporter
 * Se ocupa de lansarea DUK si a uploadului catre server
 */
public class AnafExporter {

	/**
	 * Text put in front of "java" when launching the tools, set from duk.<os>.java_prefix; empty
	 * leaves plain "java".
	 */
	private String javaPrefix="";
	/**
	 * File name of the validator config, resolved inside the duk folder by runDuk and set from
	 * duk.<os>.config.
	 */
	private String configName="config";
	private Properties properties=new Properties();
	public String buildNumber;
	/**
	 * Matches Z report names made of ten digits, "_Z", four digits, any one character and "p7b",
	 * e.g. 1234567890_Z0001.p7b; the ten digits become the device serial.
	 */
	private final static Pattern zFilePattern=Pattern.compile("[0-9]{10}_Z[0-9]{4}.p7b");
	/**
	 * Parses the 14-character timestamp that parseDate cuts out of a receipt id.
	 */
	private static SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Read from the "role" property; SendReportListener keeps a saved destination email only for
	 * COMERCIANT.
	 */
	UserRole role;
	
	/**
	 * Runs once through getInstance. A missing build.number resource ends the process. An
	 * IOException while reading easyanaf_comerciant.properties from the current directory is only
	 * logged, which leaves the field defaults and role null.
	 */
	private AnafExporter() {
		
	try{
		AppLogger.open("easyanaf_comerciant.log");
		AppLogger.redirectSystemStreams=true;
		
		Properties prop=null;
		if((prop=StreamUtils.loadResourceProperties("/build.number", AnafExporter.class))==null) {
			System.err.println("Fisierul build.number inexistent !");
			AppLogger.logDebug(this,"Fisierul build.number inexistent !");
			System.exit(0);
		}
		
		buildNumber=prop.getProperty("build.number","0");
	
	
		String workDir=StreamUtils.getWorkDir();
		// Creates the work directory that readDateRange and uploadToServer write their temporary
		// files into.
		new File(workDir).mkdirs();
		
		try(FileReader reader=new FileReader("easyanaf_comerciant.properties")){
			properties.load(reader);
		}
		
		// Keys are built from the lower-cased OS name; an absent key keeps the field's default.
		String osName=StreamUtils.getOsName().toLowerCase();
		String osKey="duk."+osName+".java_prefix";
		String jp=null;
		if((jp=properties.getProperty(osKey))!=null)
			javaPrefix=jp;
		
		osKey="duk."+osName+".config";
		String cf=null;
		if((cf=properties.getProperty(osKey))!=null)
			configName=cf;
		
		// An unknown role name makes valueOf throw IllegalArgumentException, which the IOException
		// handler below does not catch.
		role=UserRole.valueOf(properties.getProperty("role",UserRole.COMERCIANT.name()));

	}
	catch(IOException e) {
		AppLogger.logError(this, e);
	}
	
	
	}

	private static AnafExporter instance=null;
	
	/**
	 * @return the unique instance of AnafExporter class
	 */
	public synchronized static AnafExporter getInstance() {
		// Synchronized lazy creation, so concurrent first calls still build only one instance and
		// the settings are read once.
		if(instance==null)
			instance=new AnafExporter();
		return instance;
	}
	
	/**
	 * Fragments that, when found in a tool's stderr, make runDuk and downloadDuk return stderr as
	 * the result.
	 */
	private String []errorMarkers={"fisier XML incorect specificat"};
	
	/**
	 * @param folderName folderul cu pricina
	 * @param destinationEmail email-ul destinatie
	 * @param parent fereastra in care se afiseaza mesajele
	 * @return success 
	 */
	 public final boolean processFolder(String folderName,String destinationEmail,Main parent){
		
		 // Returns true only after a successful upload; every other path, including IOException
		 // and SAXException, shows a message on parent and returns false.
		 try{
			File dir=new File(folderName);
			List<File>report=new ArrayList<>();
			
			List<File>zFiles=new ArrayList<>();
			StringBuffer serial=new StringBuffer();
			// Z files are collected, and any other file counts as a period report when its
			// lower-cased name contains "perioada" or "opis" and ends in p7b or xml.
			for(File file:dir.listFiles()){
				
				String fileName=file.getName();
				
				if(zFilePattern.matcher(fileName).matches()){
					// Only the first Z file sets the serial, e.g. 1234567890_Z0001.p7b gives
					// 1234567890, and later names leave it unchanged.
					if(serial.length()==0){
						serial.append(StreamUtils.split(fileName,'_').get(0));
					}
					
					zFiles.add(file);
				}
				else{
					fileName=fileName.toLowerCase();
					if((fileName.contains("perioada") || fileName.contains("opis")) && (fileName.endsWith("p7b") || fileName.endsWith("xml")))
						report.add(file);
				}
			}
			
			
			// With no Z file there is no serial, and this is checked before the report list.
			if(serial.length()==0){
				parent.showMessageToUser("Folderul \""+folderName+"\" nu contine un export catre ANAF valid ( lipsa fisiere de tipul NUI_Zxxxx.p7b )",MessageType.INFO);
				return false;
			}
			
			if(report.size()>0){
				
				// The first match in listFiles order is used and copied under the fixed name that
				// runDuk passes to the validator.
				File perioada=report.get(0);
				String path=folderName+File.separatorChar+"Perioada_raportare.p7b";
				if(!perioada.getName().equals("Perioada_raportare.p7b"))
					StreamUtils.copyFile(perioada.getAbsolutePath(),path);
				
				// Keeps only the text from "<?xml" through "</mReg>" so the SAX parser can read
				// it. CifExtractHandler fills cif, and the temporary file is deleted afterwards.
				String inStr=extractSection(new File(path),"<?xml","</mReg>");
				perioada=new File(folderName+File.separatorChar+"perioada_stripped.xml");
				StreamUtils.writeFile(perioada.getAbsolutePath(),inStr,"UTF-8");
				
				StringBuffer cif=new StringBuffer();
				StreamUtils.parseXml(new CifExtractHandler(cif),perioada.getAbsolutePath());
				perioada.delete();
				
				// Min and max receipt dates across all Z files; readDateRange throws IOException
				// when no receipt id was found, which ends in the catch below.
				Date[] range=readDateRange(zFiles);
				Date dateStart=range[0],dateStop=range[1];
				
				
				
				// Settings for the validator and the upload, written to params.json inside the
				// folder, so the file is zipped with the folder and also sent as the params part.
				Map<String,Object>xtra=new Hashtable<>();
				
				xtra.put("serie_echipament",serial.toString());
				xtra.put("XML_REPORT_DESTINATION_EMAIL",destinationEmail); 
				xtra.put("XML_REPORT_UPLOAD_REQUESTED","true");
				xtra.put("XML_REPORT_URL", "http://www.uploads.example/fiscalwireserver/UploadServlet");
				xtra.put("date_stop", dateStop);
				xtra.put("date_start", dateStart);
	            xtra.put("cui", cif.toString());
	            xtra.put("report_results_folder", folderName);
				
				// Dates are written with the month name and 12-hour time plus an AM/PM marker.
				Gson g=(new GsonBuilder()).setDateFormat("MMM d, yyyy hh:mm:ss aaa").create();
				String json=g.toJson(xtra);
			
				String xtraFileName=folderName+File.separatorChar+"params.json";
				StreamUtils.writeFile(xtraFileName,json,"UTF-8");
				
				// The result is "ok" when validation passed, otherwise it is the tool's text.
				String result=runDuk(javaPrefix,folderName,configName);
				
				// Any other text is split into lines. Lines starting with "a:" or containing
				// "atentionare regula:" (case-insensitive) are warnings, and every other line
				// counts as an error.
				if(result.trim().replace("\n","").equalsIgnoreCase("ok")==false){
					
					Vector<String>v=StreamUtils.split(result,'\n');
					boolean atLeastOneError=false;
					for(String line:v){
						String l=line.toLowerCase().trim();
						if(l.startsWith("a:") || l.contains("atentionare regula:"))
							AppLogger.logDebug(this, "Line with warning : "+line);
						else{
							atLeastOneError=true;
							AppLogger.logDebug(this, "Line with error : "+line);
						}
					}
					
					// Errors block the upload; with warnings only, the lines are shown and the
					// user must confirm before the upload goes on.
					if(atLeastOneError==true){
						parent.showMessageToUser("Fisierele din folderul \""+folderName+"\", CUI "+cif+" , serie aparat "+serial+" au erori de validare si nu au fost incarcate pe server : ",MessageType.ERROR);
						for(String line:v)
							parent.showMessageToUser(line,MessageType.ERROR);
						
						return false;
					}
					else{
						//Warnings
						
						parent.showMessageToUser("Fisierele din folderul \""+folderName+"\", CUI "+cif+" , serie aparat "+serial+" au AVERTIZARI de validare : ",MessageType.WARNING);
						for(String line:v)
							parent.showMessageToUser(line,MessageType.WARNING);
						
						if(StreamUtils.confirm(parent, "Exista Atentionari !! Doriti sa continuati ??", "Cititi avertizarea !") ==false)
							return false;
					}
					
				}
					
				
				String paramsUploadServlet="http://www.uploads.example/fiscalwireserver/UploadServlet";
				// The server reply is shown to the user as a reference code.
				String output=uploadToServer(paramsUploadServlet,destinationEmail,cif.toString(),serial.toString(),folderName,xtraFileName);
				
				parent.showMessageToUser("Fisierele din folderul \""+folderName+"\", CUI "+cif+" , serie aparat "+serial+" au fost validate cu DUK si incarcate cu succes pe server, iar emailul a plecat catre \""+destinationEmail+"\"",MessageType.INFO);
				parent.showMessageToUser("Notati codul "+output+" pentru orice eventualitate ",MessageType.INFO);
				return true;
			}
			
			// Reached when Z files exist but no perioada or opis report was found.
			parent.showMessageToUser("Folderul \""+folderName+"\" nu contine un export catre ANAF valid ( lipsa fisier de tipul (Perioada|opis).(p7b|xml) )",MessageType.INFO); 
			return false;
		}
		catch(IOException e){
			AppLogger.logError(this, e);
			parent.showMessageToUser("Erori : "+e.getMessage(),MessageType.ERROR);
		}
		catch(SAXException ex){
			AppLogger.logError(this, ex);
			parent.showMessageToUser("Erori : "+ex.getMessage(),MessageType.ERROR);
		}
		return false;
	}

	/**
	 * Extragem datele din raportarile a caror nume contine "NUI". 
	 * Toate sunt Z-uri.
	 * @param zFiles
	 * @throws IOException 
	 */
	private Date[] readDateRange(List<File>zFiles) throws IOException {
		// Shared across all Z files, so BonIdRangeHandler keeps one overall max and min receipt
		// id.
		StringBuffer max=new StringBuffer();
		StringBuffer min=new StringBuffer();
		
		for(File f:zFiles){
			
			//extract just the xml part
			String fileName=StreamUtils.getWorkDir() + File.separatorChar
					+ "current_z_stripped_file.xml";
			
			// The same temporary file is reused for each Z file: it is deleted, then rewritten
			// with the text from "<?xml" through "</msj>".
			new File(fileName).delete();
			StreamUtils.writeFile(fileName, extractSection(f, "<?xml", "</msj>"), "UTF-8");
			
			// A parse failure on one Z file is logged and skipped, and ids already collected stay.
			try{
				StreamUtils.parseXml(new BonIdRangeHandler(max, min), fileName);
			}
			catch(SAXException e){
				AppLogger.logError(this, e);
			}
		}
		
		System.out.println("Min : "+min+" max : "+max);
		// Both ids must be at least 22 characters long, else parseDate throws IOException.
		Date minDate=parseDate(min.toString());
		Date maxDate=parseDate(max.toString());
		return new Date[]{minDate ,maxDate};
	}

	/**
	 * Extragem data dintr-un id de bon
	 */
	private Date parseDate(String s) throws IOException {
		// Shorter ids, including the empty buffer left when no receipt was found, cannot hold the
		// timestamp.
		if(s.length()<22)
			throw new IOException("Fisierele Z nu contin bonuri");
		// Takes the 14 characters that end 8 before the end, e.g. characters 8 through 21 of a
		// 30-character id.
		String s1=s.substring(s.length()-22,s.length()-8);
		System.out.println("s1: "+s1);
		Date d=null;
		try {
			d = dateFormat.parse(s1);
		} catch (ParseException e) {
			AppLogger.logError(this, e);
		}
		// A string that does not parse is logged and null is returned.
		return d;
	}
		
	/**
	 * Extrage textul dintre startStr si endStr (inclusiv)
	 * @throws IOException
	 */
	private static String extractSection(File f,String startStr,String endStr) throws IOException{
		// Scans line by line. From the first line containing startStr it copies text from that
		// position, then whole later lines, up to and including the first endStr. Line breaks are
		// dropped, and an absent startStr gives an empty string.
		StringBuffer ret=new StringBuffer();
		
		LineNumberReader r=new LineNumberReader(new FileReader(f));
		String line=r.readLine();
		
		boolean started=false;
		boolean stop=false;
		while(line!=null && stop==false){
			
			int index=-1;
			if((index=line.indexOf(startStr))>=0)
				started=true;
			
			if(started==true){
				String s="";
				int index1=line.indexOf(endStr);
				
				String sub=null;
				if(index1>=0){
					// On a line without startStr, index is -1, so Math.max starts the copy at
					// column 0.
					sub=line.substring(Math.max(index, 0), index1+endStr.length());
					s+=sub;
					stop=true;	
				}
				else
					s+=line.substring(Math.max(index, 0));
				
				ret.append(s);
			}
			
			line=r.readLine();
		}
		r.close();
		
		return ret.toString();
	}
	 
	 
	 /**
	  * Runs java -jar <appDir>/duk/DUKIntegrator.jar -c <config> -v A4200 <Perioada_raportare.p7b>
	  * <erori_validare.txt> with absolute paths and reduces its output to one result string, where
	  * "ok" means no findings.
	  */
	 private String runDuk(String javaPrefix,String folderName,String config) throws IOException{
		
		 String sep=File.separator,executable="java";
		 executable=javaPrefix+executable;
		 
		 String s=StreamUtils.getAppDir()+sep+"duk";
		 File f=new File(s);
		 s=f.getAbsolutePath();
		 String duk=s+sep+"DUKIntegrator.jar";
		 config=s+sep+config;
		 
		 String path=folderName+sep+"Perioada_raportare.p7b";
		 f=new File(path);
		 path=f.getAbsolutePath();
		 String in=path;
		 
		 f=new File(folderName);
		 path=f.getAbsolutePath();
		 
		 String errFile=path+sep+"erori_validare.txt";
		 
		 // The old error file is deleted first, so a file found afterwards was written by this
		 // run.
		 new File(errFile).delete();
		 
		 String[] params={executable,"-jar",duk,"-c",config,"-v","A4200",in,errFile};
		 String cmdTxt="";
		 
		 // The quoted command text is logged and passed to runCommand along with the params array.
		 for (int i = 0; i < params.length; i++) {
			 cmdTxt += "\"" + params[i] + "\" ";
		}
		AppLogger.logInfo(this, "Print command automatic: " + cmdTxt);
		System.out.println("Print command automatic: " + cmdTxt);
		
		StringBuffer sbOut=new StringBuffer();
		StringBuffer sbErr=new StringBuffer();
		boolean commandOk=StreamUtils.runCommand(params, new File(StreamUtils.getAppDir()),cmdTxt,sbOut,sbErr);
		
		AppLogger.logInfo(this, "Command result : "+commandOk);
		System.out.println("Command result : "+commandOk);
		
		// Result priority: any stdout, then stderr containing an error marker, then the error
		// file's contents, then a launch failure message, else "ok".
		if(sbOut.length()>0)
			return sbOut.toString();
		
		for(String err:errorMarkers)
			if(sbErr.toString().contains(err))
				return sbErr.toString();
		
		    String ret="ok";
			if(new File(errFile).exists()){
				ret=StreamUtils.readFile(errFile);
				
			}
			else if(commandOk==false)
				ret="Lansare DUK esuata. Verificati DUKIntegrator.jar din folderul duk";
			
			AppLogger.logDebug(this, "errors contente");
			return ret;
		
	}
	
	 /**
	  * @param parent dialogul parinte
	  * @return true daca rezultatul e ok
	  */
	public final synchronized boolean downloadDuk(Main parent){
		
		 // Synchronized on the instance, so two downloads cannot overlap; runs java -jar
		 // Download.jar with the duk folder as working directory.
		 String sep=File.separator,executable="java";
		 executable=javaPrefix+executable;
		 
		 String s=StreamUtils.getAppDir()+sep+"duk";
		 File workingDir=new File(s);
		 
		 String duk="Download.jar";
		 
		 
		 String[] params={executable,"-jar",duk};
		 String cmdTxt="";
		 
		 for (int i = 0; i < params.length; i++) {
			 cmdTxt += "\"" + params[i] + "\" ";
		}
		AppLogger.logInfo(this, "Print command automatic: " + cmdTxt);
		System.out.println("Print command automatic: " + cmdTxt);
		
		StringBuffer sbOut=new StringBuffer();
		StringBuffer sbErr=new StringBuffer();
		boolean commandOk=StreamUtils.runCommand(params, workingDir,cmdTxt,sbOut,sbErr);
		
		AppLogger.logInfo(this, "Command result : "+commandOk);
		System.out.println("Command result : "+commandOk);
		
		String ret=null;
		
		// Any stdout becomes the result and is shown as an error unless it equals "ok", ignoring
		// case.
		if(sbOut.length()>0)
				ret=sbOut.toString();
		else{
				
				ret="ok";
				
				for(String err:errorMarkers)
					if(sbErr.toString().contains(err))
						ret=sbErr.toString();
				
				
				// A stderr marker takes precedence over the launch failure message.
				if(ret.equals("ok") && commandOk==false)
					ret="Lansare DUK Download esuata. Executati manual Download.jar din folderul duk";
		}
		
		final boolean success=ret.equalsIgnoreCase("ok");	
		if(success==false)
			parent.showMessageToUser(ret,MessageType.ERROR);
		
		
		return success;
	}

	
	/**
	 * Zips every file in the folder into the work directory as easyAnaf_<cif>_<serie>_<minute
	 * stamp>.zip. It posts the zip with params.json, the recipient and the upload.password
	 * property from the singleton, and returns the reply lines, each ending in a newline.
	 */
	private static String uploadToServer(String uploadServlet,String destinationEmail,String cif,String serie,String folder,String xtra) throws IOException {
		String charset = "UTF-8";
		StringBuffer response=new StringBuffer();
		String uploadName=StreamUtils.getWorkDir()+File.separatorChar+"easyAnaf_"+cif+"_"+serie+"_"+DateFormats.minuteFormat.format(new Date())+".zip";
		
		try {
			HttpFormPoster.zipFiles(new File(folder).listFiles(), uploadName);
			
			HttpFormPoster poster = new HttpFormPoster(uploadServlet, charset);
			poster.addHeader("User-Agent", "Fiscalwire Agent");
			poster.addHeader("Test-Header", "Header-Value");

			poster.addField("recipient", destinationEmail);
			poster.addField("password", getInstance().properties.getProperty("upload.password"));
			
			poster.addFile("file", new File(uploadName));
			poster.addFile("params",new File(xtra));
			List<String> reply = poster.finish();

			System.out.println("SERVER REPLIED:");
			
			for (String line : reply) {
				System.out.println(line);
				response.append(line+"\n");
			}
		}
		catch (IOException e) {
			AppLogger.logException("UploadFilesToEasyAnafServer", e);
			// Logged and rethrown, so processFolder shows the message and returns false.
			throw e;
		}
		
		return response.toString();
	}

}
