package app.dataimport.ui;

import app.spreadsheet.model.external.ColumnSelection;
import app.sheet.check.db.SchemaInfo;

import b.g.format.StringUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds, parses and executes the SQL statements of a database import.
 */
public class SqlBuilder {

	private ErrorLogger database;
	private Statement statement;

	static final private String WHERE_KEYWORD = " WHERE ";
	static final private String ORDER_KEYWORD = " ORDER ";
	static final private String GROUP_KEYWORD = " GROUP ";

	/**
	 * Constructs this Builder 
	 * @param database The open database for this object
	 */
	public SqlBuilder(ErrorLogger database) throws DataException {
		this.database = database;

		Connection connection = this.database.getConnection();
		try {
			statement = connection.createStatement();
		} catch (SQLException e) {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException ex) {
				}
			}
			throw new DataException(e, 2);
		}
	}
	
	/**
	 * This method returns the SQL statement after appending a where clause
	 * to the input sql statement
	 * 
	 * @param column The column the condition applies to
	 * @param dataType Builds the condition text
	 * @param value The value of the condition
	 * @param AndOr Whether the condition is joined with AND instead of OR
	 * @param sqlStatement The statement to extend
	 * @param RemoveQuote Passed on when building the condition
	 * @return The extended statement
	 * @throws DataException
	 */
	public String appendCondition(DbObjectNode column, QueryCondition dataType,
									  			  String value, boolean AndOr,
									  			  String sqlStatement, boolean RemoveQuote) 
										 		  throws DataException {

		String orderBySql = null;
		boolean seenOrderBy = false;
		boolean seenGroupBy = false;
		String upperStatement = sqlStatement.toUpperCase();
		int columnIndex = database.getColumnType(column);
		orderBySql = dataType.buildCondition(column.getLabel(), 
											   value, columnIndex, RemoveQuote);
		String AND = " AND ";
		String OR = " OR ";
		
		
		int whereIndex = upperStatement.indexOf(WHERE_KEYWORD);
		int orderBySqlIndex = upperStatement.indexOf(ORDER_KEYWORD);
		int groupBySqlIndex = upperStatement.indexOf(GROUP_KEYWORD);
	

		if (orderBySqlIndex >= 0) {
			seenOrderBy = true;
		}
		if (groupBySqlIndex >= 0) {
			seenGroupBy = true;
		}
		
		int statementIndex = -1; // This var indicates where a statement 
					   // should be added
		if (seenOrderBy) {
			if (seenGroupBy) {
				statementIndex = Math.min(orderBySqlIndex, groupBySqlIndex);
			} else {
				statementIndex = orderBySqlIndex;
			}
		} else if (seenGroupBy) {
				statementIndex = groupBySqlIndex;
			}
		if (statementIndex >= 0) { //seen either Order by or group by
			if (whereIndex >= 0) { // already seen Where
				sqlStatement = sqlStatement.substring(0, statementIndex)
										 	 .concat((AndOr) ? 
										 		 AND.concat(orderBySql) : 
										 			 OR.concat(orderBySql)) 
										 	 .concat(sqlStatement.substring(statementIndex));  
			} else { // never seen Where
				sqlStatement = sqlStatement.substring(0, statementIndex)
										 	 .concat(" WHERE").concat(orderBySql) 
											 .concat(sqlStatement.substring(statementIndex));  
	 		}
		} else {
			if(whereIndex >= 0){
				sqlStatement = sqlStatement.concat((AndOr) ? 
									AND.concat(orderBySql) : 
										 OR.concat(orderBySql));
			} else {
				sqlStatement = sqlStatement.concat(" WHERE").concat(orderBySql);
			}
		}
		if(database.stripsQuotes()) {
			return sqlStatement.replace("\"", "");
		} else {
			return sqlStatement;
		}
	}
	
	
	public String appendOrder(DbObjectNode column, boolean AscDesc,
										  			  String sqlStatement) 
	 											 throws DataException {
		
		boolean seenOrderBy = false;
		String upperStatement = sqlStatement.toUpperCase();
		
		
		String orderBySql = (AscDesc) ? 
							 		" " + column.getLabel() + " ASC" :  
							 			" " + column.getLabel() + " DESC";  
		
		int orderBySqlIndex = upperStatement.indexOf(ORDER_KEYWORD);

		if (orderBySqlIndex >= 0) {
			
			seenOrderBy = true;
		}
		
		if (seenOrderBy) {
			
			sqlStatement = sqlStatement.concat(" ,").concat(orderBySql);
		} else {
			
			sqlStatement = sqlStatement.concat(" ORDER BY ").concat(orderBySql);
		} 
		if(database.stripsQuotes()) {
			
			sqlStatement = sqlStatement.replace("\"", "");
		}
		
		return sqlStatement;
	}

	/**
	 * Executes the given statement; a statement that yields no result set
	 * is reported as an error.
	 * @param sqlExpressin
	 * @throws DataException
	 */
	public void execute(String sqlExpressin) throws DataException {
		try {
			boolean bResult = statement.execute(sqlExpressin);
			if (!bResult){
				throw new DataException(null, 12);
			} 
		} catch (Exception e) {
			throw new DataException(e, 12);
		}
	}


	
	/**
	 * Builds a "SELECT...FROM" statement given a vector of columns,
	 * and a single table.
	 * @param columns The columns to be displayed.
	 * @param table The table from which the columns are selected.
	 */
	public String buildSelect(Vector columns, String table)
		throws DataException {
		String selectStatement = "SELECT ";
		DbObjectNode columnNode;
		int size = columns.size();
		String str;
		for (int i=0; i < size; i++){
			columnNode = (DbObjectNode)columns.get(i);
			String columnName = columnNode.getLabel();
			selectStatement += columnName+", ";
		}		
	    str = selectStatement.substring(0,selectStatement.length()-2) + " FROM " + table ;	
	    if(database.stripsQuotes()) {
					
		str =  str.replace("\"", "");
		
		}
		return str;	
	}
	
	/** 
	 * Parses a query string constructed outside this document.
	 * @param query The query string to parse
	 * @return A column selection with results.
	 */
	public ColumnSelection parseQuery(String query)throws DataException { 

		//            Need to parse the select table(s)				 //
		/////////////////////////////////////////////////////////////////
		//get the fromStatement
        String uppersqlStatement =query.toUpperCase();
		int index1  = uppersqlStatement.indexOf("FROM");
		String removefromString = query.substring(index1);
		
		String	selectTableStatement   = query.substring(uppersqlStatement.indexOf("SELECT") + "SELECT".length(),index1);
		
		DbObjectName tableName = null;


	    StringTokenizer tok = new StringTokenizer(removefromString); 

		int count = 0; 
   		String tempTableName;
		String[] tableValues = new String[3];
		tok.nextToken();	
	    tempTableName = tok.nextToken();
				
		StringTokenizer tableVal = new StringTokenizer(tempTableName,"."); 
		while(tableVal.hasMoreTokens()){
					
			tableValues[count++] = tableVal.nextToken();
		} 
	    ////Creating Schema and tableName///
	    
		if(count==1){                         
			
			tableName = new DbObjectName(tableValues[0]);	
				
		} else if(count==2){                          


				tableName = new DbObjectName(tableValues[0], tableValues[1]);   

			}
					 //            Need to parse the select columns				 //
						////////////////////////////////////////////////////////////////
		
		String[] colValues = new String[4];
		String columnNameuser;
	    count =0;
		StringTokenizer colValue = new StringTokenizer(selectTableStatement, String.valueOf(StringUtil.getListSeparator()));
		Vector selectColumns = new Vector();
		while(colValue.hasMoreTokens()){
					
			tempTableName =  colValue.nextToken();  
			StringTokenizer tab           = new StringTokenizer(tempTableName);	
			columnNameuser              =  tab.nextToken();		
            StringTokenizer colVal        = new StringTokenizer(columnNameuser,"."); 
					
			while(colVal.hasMoreTokens()){
						
				colValues[count++] = colVal.nextToken();
					
			} 
		
			selectColumns.add(	new DbObjectNode(colValues[count - 1], tableName)); 	
			 
			count = 0; 
		}
		
		SchemaInfo sch = database.getSchema();	   

		ColumnSelection columnselection = new ColumnSelection(selectColumns,sch);
	    return columnselection;
	}
	
}
