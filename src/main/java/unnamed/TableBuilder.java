/*
 * Collects column and index definitions for one table and turns them into SQL. toSql returns a
 * list whose first string is the CREATE TABLE statement, followed by one CREATE statement per
 * index in the order the indexes were added. Each column and each index is stored as a small
 * ObjectList that toSql reads back by position.
 */
package unnamed;

import app.AppUtils;
import app.ObjectList;

public final class TableBuilder 
{
    String tableName;
    private ObjectList columns;
    private ObjectList indexes;

    public TableBuilder(String tableName) 
    {
        this.columns = new ObjectList();
        this.indexes = new ObjectList();
        this.tableName = tableName;
    }

    public final void addColumn(String columnName, String columnType) 
    {
        // An empty constraint is dropped by the isBlank check in toSql, so the column gets only
        // its name and type.
        this.addColumn(columnName, columnType, "");
    }

    public final void addColumn(String columnName, String columnType, String constraint) 
    {
        ObjectList column = new ObjectList();
        column.add(columnName);
        column.add(columnType);
        column.add(constraint);
        this.columns.add(column);
    }

    /**
     * type is written right after CREATE, so it names the kind of index, such as INDEX or UNIQUE
     * INDEX.
     */
    public final void addIndex(String type, String indexName, ObjectList columns) 
    {
        ObjectList index = new ObjectList();
        index.add(type);
        index.add(indexName);
        index.add(columns);
        this.indexes.add(index);
    }

    public final ObjectList toSql() 
    {
        ObjectList statements = new ObjectList();
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE " + this.tableName + " (\n");
      
        for (int i = 0; i < this.columns.size(); ++i) 
        {
            // A comma goes before every column except the first, so there is no trailing comma.
            if (i != 0)
                sql.append(",\n");
            ObjectList col = (ObjectList) this.columns.get(i);
            String colName = (String) col.get(0);
            String colType = (String) col.get(1);
            String constraint = (String) col.get(2);
            sql.append("        " + colName + " " + colType);
            if (!AppUtils.isBlank(constraint))
                sql.append(" " + constraint);
        }
      
        sql.append(")\n");
        statements.add(sql.toString());
      
        for (int i = 0; i < this.indexes.size(); ++i) 
        {
            sql = new StringBuilder();
            ObjectList indexDefinition = (ObjectList) this.indexes.get(i);
            String relation = (String) indexDefinition.get(0);
            String indexName = (String) indexDefinition.get(1);
            ObjectList indexColumns = (ObjectList) indexDefinition.get(2);
            
            // Type INDEX, name idx, table t and columns a and b give CREATE INDEX idx ON t( a,
            // b).
            sql.append("CREATE " + relation + " " + indexName + " ON " + this.tableName);
            sql.append("(");
          
            for (int j = 0; j < indexColumns.size(); ++j) 
            {
                if (j != 0)
                    sql.append(", ");
                
                sql.append(" " + indexColumns.get(j));
            }
          
            sql.append(")");
            statements.add(sql.toString());
        }
        return statements;
    }
}
