package unnamed;

import java.awt.Color;

/**
 * Message type shown to the user, with its display color
 */
public enum MessageType {
	ERROR(Color.red),INFO(Color.BLACK),NEWS(Color.BLUE),WARNING(Color.ORANGE);
	
	MessageType(Color color){
		this.color=color;
	}
	
	private Color color;

	public final Color getColor() {
		return color;
	}
	
	
	
}
