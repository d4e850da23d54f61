/*
 * Stand-in for Download.jar, the tax authority's DUK updater, built into duk/Download.jar by the
 * Maven build. The real one downloads the newest DUK from the tax authority's server, which cannot
 * be reached here: this one has nothing to download, prints nothing and exits 0.
 */
public class Download {

	public static void main(String[] args) {
	}
}
