/*
 * Fetches a remote text file in an endless loop, once a day, and shows the second pipe-separated
 * field of each non-comment line to the user as a news message; a null fetch just waits for the
 * next day.
 */
package unnamed;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

final class NewsFetcher extends Thread {
	private NewsThreadHolder holder;

	NewsFetcher(final NewsThreadHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		for (;;) {
			final String httpResult;

			if ((httpResult = HttpFormPoster.fetchText("http://arhiva.example/news_easyanaf_comerciant.txt")) != null) {
				final StringTokenizer st = new StringTokenizer(httpResult, "\n");
				final Vector v = new Vector();

				while (st.hasMoreTokens()) {
					v.add(st.nextToken());
				}

				final Enumeration en = v.elements();

				while (en.hasMoreElements()) {
					final String strLine;

					// lines starting with '#' are comments
					if (!(strLine = (String) en.nextElement()).startsWith("#")) {
						final java.util.List fields = HttpFormPoster.splitPipes(strLine);

						// Lines that split to null or to fewer than two fields are skipped.
						if (fields == null || fields.size() < 2) {
							continue;
						}

						final String msg = (String) fields.get(1);

						holder.mainHolder.main.showMessageToUser(msg, MessageType.NEWS);
					}
				}
			}

			try {
				// 86,400,000 ms is one day; an interrupt only ends the wait early, and the loop
				// fetches again.
				Thread.sleep(1000 * 60 * 60 * 24);
			} catch (final InterruptedException e) {
				// ignore
			}
		}
	}
}
