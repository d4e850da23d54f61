/*
 * Stand-in for DUKIntegrator.jar, the tax authority's validator (DUK), which cannot be had here.
 * Built into duk/DUKIntegrator.jar by the Maven build. AnafExporter.runDuk calls it as
 *   java -jar DUKIntegrator.jar -c <config> -v A4200 <Perioada_raportare.p7b> <erori_validare.txt>
 * It takes the XML out of the .p7b (from "<?xml" to "</mReg>") and checks the root mReg and its cif:
 * no such XML, or XML that is not well-formed: "fisier XML incorect specificat" on stderr, exit 1;
 * cif missing or not 2 to 10 digits (a leading RO aside): an "E:" error line;
 * a cif whose check digit (key 753217532) does not verify: an "A: atentionare regula:" warning line.
 * The lines go to the error file, written only when there is one; nothing is printed on stdout.
 */
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class DUKIntegrator {

	public static void main(String[] args) throws Exception {
		String in = args[args.length - 2], errorFile = args[args.length - 1];
		String text = new String(Files.readAllBytes(Paths.get(in)), StandardCharsets.ISO_8859_1);
		int start = text.indexOf("<?xml"), end = text.indexOf("</mReg>");
		Element root;
		try {
			byte[] xml = text.substring(start, end + "</mReg>".length()).getBytes(StandardCharsets.ISO_8859_1);
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		} catch (Exception e) {
			System.err.println("fisier XML incorect specificat: " + in + " (" + e.getMessage() + ")");
			System.exit(1);
			return;
		}
		List<String> found = new ArrayList<>();
		String cif = root.getAttribute("cif").replaceFirst("^RO", "");
		if (!root.getTagName().equals("mReg"))
			found.add("E: elementul radacina este " + root.getTagName() + ", nu mReg");
		else if (!cif.matches("[0-9]{2,10}"))
			found.add("E: atributul cif lipseste sau este incorect: \"" + root.getAttribute("cif") + "\"");
		else if (!checkDigitVerifies(cif))
			found.add("A: atentionare regula: cifra de control a CIF " + cif + " nu se verifica");
		if (!found.isEmpty())
			Files.write(Paths.get(errorFile), found);
	}

	/** The digits before the last, aligned right under the key 753217532: sum * 10 mod 11 (10 gives 0) is the last digit. */
	static boolean checkDigitVerifies(String cif) {
		String key = "753217532";
		int sum = 0, digits = cif.length() - 1;
		for (int i = 1; i <= digits; i++)
			sum += (cif.charAt(digits - i) - '0') * (key.charAt(key.length() - i) - '0');
		return sum * 10 % 11 % 10 == cif.charAt(digits) - '0';
	}
}
