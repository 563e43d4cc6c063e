/*
 * Declares Level, a model class with no fields, constructors or methods.
 */
package solraria.model;

public class Level {
	
}
