package unnamed;

/**
 * Role of the application user: Comerciant or Servisant
 */
public enum UserRole {
	COMERCIANT,SERVISANT};
