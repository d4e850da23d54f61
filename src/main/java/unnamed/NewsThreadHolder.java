/*
 * Lazily creates one holder whose NewsFetcher thread is named "NewsThread" but not started here;
 * mainHolder stays null until assigned.
 */
package unnamed;

/**
 * Holds the single news thread instance
 */
public final class NewsThreadHolder {

	public MainHolder mainHolder;
	public Thread newsThread;
	
	private static NewsThreadHolder instance=null;
	
	private NewsThreadHolder(){
		super();
		newsThread=new NewsFetcher(this);
		newsThread.setName("NewsThread");
	}
	
	public static synchronized NewsThreadHolder getInstance(){
		if(instance==null)
			instance=new NewsThreadHolder();
		
		return instance;
	}
	
}
