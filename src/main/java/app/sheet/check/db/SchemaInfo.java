package app.sheet.check.db;

/** What an import query needs of a database's schema: its catalog and schema names and the identifier quote. */
public class SchemaInfo {

	private final String catalog;
	private final String schema;
	private final String identifierQuote;

	public SchemaInfo(String catalog, String schema, String identifierQuote) {
		this.catalog = catalog;
		this.schema = schema;
		this.identifierQuote = identifierQuote;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	/** The quote around identifiers (a blank where the database takes none). */
	public String getIdentifierQuote() {
		return identifierQuote;
	}
}
