/*
 * Reads one table's structure from a live connection and reshapes it into display tables of
 * columns, indexes, triggers, check constraints, table options and foreign keys. loadTable is the
 * public step that fetches data. It switches to the requested catalog and runs the standard JDBC
 * metadata calls plus dialect-specific queries, storing the results in private raw datasets. It
 * then calls the private builders, which turn those datasets into the public columnTable,
 * indexTable, triggerTable, checkTable, tableOptions and foreignKeyTable fields. The raw datasets
 * are instance state shared by the two phases, so each builder must run after the fetch that fills
 * it. The enable flags, narrowed by enableColumnsOnly before a load, decide which fetches and
 * builders run, and the catalog seen before the first load is restored when each load ends, even
 * on failure.
 */
package app;

import java.io.IOException;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Fields persist between loadTable calls. Each call refreshes the datasets its enabled steps
 * fetch. Datasets whose steps do not run keep what an earlier call stored, except the ones cleared
 * when a load finds no columns.
 */
public final class TableMetadataLoader implements Cloneable {
    /**
     * Connection wrapper stored by loadTable. Every builder reads its dialect checks and queries
     * through it, so the builders only work after a load has set it.
     */
    private App database;

    //
    // These datasets will be loaded from the active
    // database only, via the loadTable() method below.
    //
    private String catalog;
    /**
     * Catalog that was active before the first loadTable. It is captured only while still null, so
     * later calls keep the first value, and the finally block in loadTable switches back to it
     * every time.
     */
    private String savedCatalog;
    private String schema;
    private String tableName;
    /**
     * Result of getColumns for the table, or an empty table when the name is blank or the
     * existence check rules the table out. loadColumns walks it row by row, and an empty result
     * sets skipAll.
     */
    private ResultTable columnRows = null;
    /**
     * Rows from getIndexes, with one row per indexed column. loadIndexes groups them by index
     * name, or by a name derived from INDEX_QUALIFIER when INDEX_NAME is null.
     */
    private ResultTable indexRows = null;
    /**
     * Rows from getPrimaryKeys. For several dialects, loadIndexes compares their PK_NAME with each
     * index name to decide the PRIMARY flag.
     */
    private ResultTable primaryKeyRows = null;
    /**
     * Rows from getForeignKeys, with one row per key column. loadForeignKeys groups them by
     * FK_NAME.
     */
    private ResultTable foreignKeyRows = null;
    /**
     * Dialect-specific per-column rows from the mysql, mssql and Firebird queries in loadTable.
     * loadColumns matches them to columnRows by column name, not by position.
     */
    private ResultTable columnDetails = null;
    /**
     * Dialect-specific per-index rows from the mysql, mssql, pointbase and Firebird queries.
     * loadIndexes finds the rows of each index by name and reads its flags from them.
     */
    private ResultTable keyDetails = null;
    /**
     * mssql trigger list. loadTable extends it with a TRIGGER_TEXT column assembled from text
     * chunks before loadTriggers copies it.
     */
    private ResultTable triggerRows = null;
    /**
     * Check constraint rows for mssql or Firebird. loadChecks reads the mssql rows by column
     * position.
     */
    private ResultTable checkRows = null;
    /**
     * mysql table status. loadTableOptions reads only its first row.
     */
    private ResultTable tableStatus = null;
    /**
     * mssql reference rows for the table. loadForeignKeys looks up each foreign key's status bits
     * here.
     */
    private ResultTable tableRefs = null;
    
    /**
     * Derby result that has no rows. Only its metadata is used, to answer isIdentity for each
     * column position.
     */
    private ResultTable identityRows = null;
    /**
     * Firebird character set catalog, used to turn a character set id from columnDetails into a
     * name. It is not cleared when skipAll is set.
     */
    private ResultTable charsetRows;
    /**
     * Firebird collation catalog. A collation is matched on the pair of character set id and
     * collation id, not on the collation id alone.
     */
    private ResultTable collationRows;

    //
    // These datasets are built from the ones above
    // by the private load methods.
    //
    public ResultTable columnTable;
    /**
     * Built by loadIndexes with one row per distinct index. Its last column, COLUMNS, holds a list
     * of per-column lists, each starting with the column name.
     */
    public ResultTable indexTable;
    /**
     * Has two columns, name and text. Rows are added only for mssql; other dialects get the table
     * with no rows.
     */
    public ResultTable triggerTable;
    /**
     * Holds one row per check constraint. The mssql rows carry three extra flag columns between
     * the name and the text.
     */
    public ResultTable checkTable;
    /**
     * Built only for mysql, as a single row of option values.
     */
    public ResultTable tableOptions;
    /**
     * Has one row per distinct FK_NAME. Its COLUMNS cell holds pairs of foreign and primary key
     * column names.
     */
    public ResultTable foreignKeyTable;

    /**
     * Reset from supportsIndexes() at the start of every index step. It is cleared when both index
     * fetch attempts fail, and then loadIndexes returns at once and leaves indexTable as it was.
     */
    private boolean   indexesSupported = true;
    /**
     * Every step starts enabled. Only enableColumnsOnly changes these flags, and nothing in this
     * class sets them back to true.
     */
    private boolean   columnsEnabled = true;
    private boolean   indexesEnabled = true;
    private boolean   triggersEnabled = true;
    private boolean   checksEnabled = true;
    private boolean   tableStatusEnabled = true;
    private boolean   foreignKeysEnabled = true;
    /**
     * Written by loadTable only while columnsEnabled is true. It becomes true when the column
     * fetch returns no rows, and then every later fetch in that call is skipped. With columns
     * disabled, it keeps its last value.
     */
    private boolean   skipAll = false;

    /**
     * java.sql.Types codes of character-like columns, including the national character variants.
     */
    private static int[]     sqlTypes = { 
        Types.CHAR,
        Types.VARCHAR,
        Types.LONGVARCHAR,
        Types.CLOB,
        Types.NCHAR,
        Types.NVARCHAR,
        Types.LONGNVARCHAR
    };

    /**
     * FLOAT, REAL and DOUBLE also appear in numericTypes, so a floating-point code belongs to both
     * groups.
     */
    private static int[]     floatTypes  = { 
        Types.FLOAT, 
        Types.REAL, 
        Types.DOUBLE 
    };
    
    /**
     * List of those datatypes which are considered
     * to be numeric.
     */
    private static int[]     numericTypes= { 
        Types.BIT, 
        Types.TINYINT, 
        Types.SMALLINT, 
        Types.INTEGER, 
        Types.BIGINT, 
        Types.NUMERIC,
        Types.DECIMAL,
        Types.FLOAT, 
        Types.REAL, 
        Types.DOUBLE
    };
    
    /**
     * Holds only DATE and TIMESTAMP; TIME is not part of this group.
     */
    private static int[] dateTypes = { 
        Types.DATE, 
        Types.TIMESTAMP 
    };
    
    /**
     * java.sql.Types codes of the three binary column kinds.
     */
    private static int[] binaryTypes = { 
        Types.BINARY, 
        Types.VARBINARY,
        Types.LONGVARBINARY 
    };

    // --------------------------------------------------------------------------
    public TableMetadataLoader() {
    } //-------------------------------------------------------------------------


    /**
     * Doubles the single quotes of a value placed inside a SQL string literal.
     */
    private static String sqlString(String s) {
        // Example: O'Brien becomes O''Brien, so the quote reads as part of the value inside the
        // literal. Null passes through as null.
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * Escapes backslashes and single quotes of a value placed inside
     * a MySQL string literal.
     */
    private static String mysqlString(String s) {
        // Example: a\b'c becomes a\\b''c. Quotes are doubled rather than backslash-escaped, and
        // null passes through as null.
        return s == null ? null : s.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Doubles the closing brackets of a name placed inside [ ].
     */
    private static String bracketName(String s) {
        // Example: x]y becomes x]]y. When the bracketed name itself sits inside a string literal,
        // callers apply sqlString to this result afterwards.
        return s == null ? null : s.replace("]", "]]");
    }
    
    
    /**
     * Loads the metadata of a certain table of the given database and
     * then calls the private methods which build the column, index,
     * trigger, check, table option and foreign key tables.
     */
    public final void loadTable(App database
                           , String sCatalog
                           , String sSchema
                           , String tableName) throws IOException, SQLException {

        // The connection and the names are kept in fields because the private builders read them
        // from there instead of taking parameters.
        this.database  = database;
        this.catalog   = sCatalog;
        this.schema    = sSchema;

        // Only the table name is stored in cleaned form; the schema is stored exactly as passed.
        this.tableName = this.database.cleanName(tableName);
        this.database.cleanName(sSchema);

        // Only the first call records the active catalog, and that catalog is the one restored
        // when each load ends.
        if (this.savedCatalog == null)
            this.savedCatalog = this.database.getCatalog(false);

        // With a null catalog, the connection stays on its current catalog and every query below
        // runs there.
        if (catalog != null)
            this.database.setCatalog(catalog, true);
        // Everything after the catalog switch sits inside this try, so the finally block switches
        // back even when a fetch or a builder throws.
        try {

        // Assumed true unless the catalog-and-schema check below can disprove it.
        boolean tableExists = true;
        // Released right after the column fetch when mgr.owned is set; this method does not use it
        // again.
        TypeMapper mgr = this.database.getDialog();

        // The existence check runs only when both catalogs and schemas are supported. Any
        // exception during the check counts as not found, which leads to an empty column table and
        // so to skipAll.
        if (this.database.supportsCatalogs() && this.database.supportsSchemas()) {
            try {
                ObjectList tables = this.database.getTables(this.catalog
                                                        , this.schema, (String) null, (String[]) null);
                // indexOfTableName returns -1 when the name is not among the tables listed for
                // this catalog and schema.
                if (AppUtils.indexOfTableName(tables, this.tableName) == -1)
                    tableExists = false;
            } catch (Exception e) {
                tableExists = false;
            }
        }

        if (this.columnsEnabled) {
            // A null name, an empty name or a missing table yields an empty ResultTable instead of
            // a query, so rowCount() below is 0.
            if (this.tableName != null
                    && !"".equals(this.tableName)
                    && tableExists)
                this.columnRows = this.database.getColumns(this.catalog, this.schema, this.tableName, (String) null);
            else
                this.columnRows = new ResultTable(this.database);
            
            if (mgr.owned)
                TypeMapper.release(mgr);

            // Clearing the other datasets when the table has no columns keeps the builders from
            // reading rows stored by an earlier load on this instance.
            if (this.columnRows != null && this.columnRows.rowCount() != 0)
                this.skipAll = false;
            else {
                this.skipAll = true;
                this.indexRows = null;
                this.primaryKeyRows = null;
                this.foreignKeyRows = null;
                this.columnDetails = null;
                this.keyDetails = null;
                this.triggerRows = null;
                this.checkRows = null;
                this.tableStatus = null;
                this.tableRefs = null;
                this.identityRows = null;
            }
        }
        
        // Refreshed on every load, so a failure recorded in an earlier call does not carry over.
        this.indexesSupported = this.database.supportsIndexes();
    //
    // Table indexes
    //
        if (this.indexesEnabled
                && !this.skipAll
                && this.indexesSupported) {
            // The first attempt passes the plain name. Only an SQLException leads to a second
            // attempt with quoteName(tableName). A failure of that retry, or any other throwable
            // from the first attempt, is logged and disables indexes for this load.
            try {
                this.indexRows = this.database.getIndexes(this.catalog, this.schema
                                        , this.tableName, false, false);
            } catch (SQLException ee) {//try again with quoted table name
                try {
                    this.indexRows = this.database.getIndexes(this.catalog, this.schema
                                   , this.database.quoteName(this.tableName), false, false);
                } catch (Exception e1) {
                    AppUtils.logException(e1);
                    // With indexesSupported false, loadIndexes returns before building indexTable.
                    this.indexesSupported = false;
                }
            } catch (Throwable e) {
                AppUtils.logException(e);
                this.indexesSupported = false;
            }
        }// if indexesEnabled
        
    //
    // Primary keys.
    //
        if (indexesEnabled
                && !skipAll
                && this.database.supportsPrimaryKeys())
            try {
                // A failure is only logged. primaryKeyRows then keeps whatever it held before this
                // call.
                this.primaryKeyRows = this.database.getPrimaryKeys(this.catalog, this.schema, this.tableName);
            } catch (Exception e) {
                AppUtils.logException(e);
            }

        // Both foreign key steps run only while this flag is set and the table has columns.
        if (this.foreignKeysEnabled) {
    //
    // Foreign keys.
    //
            if (!this.skipAll && this.database.supportsForeignKeys()) {
                try {
                    this.foreignKeyRows = this.database.getForeignKeys(this.catalog, this.schema, this.tableName);
                } catch (Exception e) {
                    // On failure, an empty table replaces the rows, so loadForeignKeys builds a
                    // foreignKeyTable with no rows.
                    this.foreignKeyRows = new ResultTable(this.database);
                    AppUtils.logException(e);
                }
            }
    //
    // Exported keys
    //
            if (!this.skipAll && this.database.supportsForeignKeys()) {
                try {
                    // Nothing is stored from this call. If it throws, foreignKeyRows is replaced
                    // with an empty table, which discards the rows fetched just above.
                    this.database.checkExportedKeys(this.catalog, this.schema, this.tableName);        // ! no dataset
                } catch (Exception e) {
                    this.foreignKeyRows = new ResultTable(this.database);
                    AppUtils.logException(e);
                }
            }
        }
    //
    // mysql: extended table and column properties.
    //
        if (this.database.isMysql()) {
            // loadColumns reads COLUMN_NAME, COLUMN_TYPE, COLUMN_DEFAULT, Extra and COLLATION_NAME
            // from this result by name. A column the result lacks gets index -1 there.
            if (!this.skipAll && this.columnsEnabled && !"".equals(this.tableName)) {
                String sql = "SHOW ";
                // From version 3.23 on, the FULL form is used; older servers get plain SHOW
                // COLUMNS.
                if (this.database.isVersionAtLeast(3, 23))
                    sql += "FULL ";

                // The table name enters through quoteName as an identifier rather than as a string
                // literal.
                sql += "COLUMNS FROM " + this.database.quoteName(this.tableName);
                this.columnDetails = this.database.executeQuery(sql);
            }
            
            // loadIndexes reads INDEX_NAME, COLUMN_NAME, SUB_PART, Index_type and Comment from
            // these rows.
            if (!this.skipAll && this.indexesEnabled && !"".equals(this.tableName)) {
                String sql = "SHOW KEYS FROM " + this.database.quoteName(this.tableName);
                this.keyDetails = this.database.executeQuery(sql);
            }

            // When a catalog is given, it selects the database whose tables are listed. The table
            // name is then matched with LIKE as a literal escaped by mysqlString.
            if (!this.skipAll && this.tableStatusEnabled && !"".equals(this.tableName)) {
                String sql = "SHOW TABLE STATUS";
                if (this.catalog != null && !"".equals(this.catalog))
                    sql += " FROM " + this.database.quoteName(this.catalog);

                // Example: for table it's, the clause becomes LIKE 'it''s'.
                sql += " LIKE '" + mysqlString(this.tableName) + "'";
                this.tableStatus = this.database.executeQuery(sql);
            }
    //
    // mssql: extended table and column properties.
    //
        } else if (this.database.isMssql()) {
            // Each mssql query builds an N'...' literal of schema.table, escaping each part
            // separately. A null or empty schema leaves just the table name; for example, schema s
            // and table a'b give N's.a''b'.
            if (!this.skipAll && this.columnsEnabled && !"".equals(this.tableName)) {
                String sql = "exec sp_MShelpcolumns N'";
                if (this.schema != null && !"".equals(this.schema))
                    sql += sqlString(this.schema) + ".";

                // loadColumns reads col_name, col_dridefname, col_identity, col_seed,
                // col_increment and collation from this result.
                sql += sqlString(this.tableName) + "', null, 'id', 1 ";
                this.columnDetails = this.database.executeQuery(sql);
            }
            
            // loadChecks reads this result by position: name first, text second, status third.
            if (!this.skipAll && this.checksEnabled && !"".equals(this.tableName)) {
                String sql = "exec sp_MStablechecks N'";
                if (this.schema != null && !"".equals(this.schema))
                    sql += sqlString(this.schema) + ".";

                sql += sqlString(this.tableName) + "' ";
                this.checkRows = this.database.executeQuery(sql);
            }

            // loadIndexes matches these rows by their name column and reads status and
            // OrigFillFactor from the first match.
            if (!this.skipAll && this.indexesEnabled && !"".equals(this.tableName)) {
                String sql = "exec sp_MShelpindex N'";
                if (this.schema != null && !"".equals(this.schema))
                    sql += sqlString(this.schema) + ".";

                sql += sqlString(this.tableName) + "', null, 1 ";
                this.keyDetails = this.database.executeQuery(sql);
            }

            // The trigger rows must exist before the loop below adds their text, and loadTriggers
            // later copies trigger_name and TRIGGER_TEXT.
            if (!this.skipAll && this.triggersEnabled && !"".equals(this.tableName)) {
                String sql = "exec sp_helptrigger N'";
                if (this.schema != null && !"".equals(this.schema))
                    sql += sqlString(this.schema) + ".";

                sql += sqlString(this.tableName) + "' ";
                triggerRows = this.database.executeQuery(sql);

            //
            // Initialize the trigger_text column and load the
            // content (in chunks of text)
            //
                this.triggerRows.addColumn("TRIGGER_TEXT"
                            , "TRIGGER_TEXT", String.class, "");
                // For each trigger, its text is fetched as ordered chunks and joined into the
                // TRIGGER_TEXT column just added, so every row ends with one string.
                for (int i = 0; i < triggerRows.rowCount(); i++) {
                    String triggerName = (String) this.triggerRows.get(i, "trigger_name");
                    // The trigger name is escaped twice: bracketName for the [ ] identifier, then
                    // sqlString for the N'...' literal around it. Example: t]x' becomes t]]x''.
                    // Ordering by number and colid keeps the chunks in stored order.
                    sql = "select cast(c.text as text) as text, datalength(cast(c.text as text)) as datalen"
                        + " from dbo.syscomments c, dbo.sysobjects o "
                        + " where o.id = c.id"
                        + " and c.id = object_id(N'[dbo].[" + sqlString(bracketName(triggerName)) + "]')"
                        + " order by c.number, c.colid"
                    ;
                    ResultTable triggerTextTable = this.database.executeQuery(sql);
                    
                    // The summed datalen values only size the StringBuilder. For example, chunks
                    // of 4000 and 1200 give a capacity of 5200.
                    int length = 0;
                    for (int j = 0; j < triggerTextTable.rowCount(); j++) {
                        length += triggerTextTable.getInteger(j, 1).intValue();
                    }
                    
                    StringBuilder str = new StringBuilder(length);
                    for (int j = 0; j < triggerTextTable.rowCount(); j++) {
                        String chunk = triggerTextTable.getString(j, 0);
                        int chunkLen = triggerTextTable.getInteger(j, 1).intValue();
                        // When a returned chunk's string length differs from its reported datalen,
                        // fixLength adjusts it to that length before it is appended.
                        if (chunk.length() != chunkLen)
                            chunk = AppUtils.fixLength(chunk, chunkLen);

                        str.append(chunk);
                    }
                    
                    String triggerText = str.toString();
                    this.triggerRows.set(triggerText, i, "TRIGGER_TEXT");
                }
            }

            if (!this.skipAll && this.foreignKeysEnabled && !"".equals(this.tableName)) {
                // The result covers references in both directions. loadForeignKeys keeps only the
                // rows whose FK_Table is this table.
                String   sql = "exec sp_MStablerefs N'";
                if (this.schema != null && !"".equals(this.schema))
                    sql += sqlString(this.schema) + ".";

                sql += sqlString(this.tableName) + "', N'actualtables', N'both', null";
                this.tableRefs = this.database.executeQuery(sql);
            }
            
        } else if (this.database.isPointbase()) {
        //
        // keyDetails
        //
            if (!this.skipAll && this.indexesEnabled && !"".equals(this.tableName)) {
                // Joins the system tables to list each index of the table with its key columns.
                // loadIndexes matches INDEXNAME and reads INDEXTYPE from these rows.
                String sql = "select SYSINDEXES.*, SYSINDEXKEYS.*"
                    + " from  POINTBASE.SYSTABLES, POINTBASE.SYSINDEXES, POINTBASE.SYSINDEXKEYS, POINTBASE.SYSCOLUMNS, POINTBASE.SYSSCHEMATA"
                    + " WHERE SYSTABLES.TABLEID=SYSINDEXES.TABLEID"
                    + " AND SYSINDEXES.INDEXID = SYSINDEXKEYS.INDEXID"
                    + " AND SYSCOLUMNS.COLUMNID = SYSINDEXKEYS.COLUMNID"
                    + " AND SYSTABLES.TABLEID = SYSCOLUMNS.TABLEID"
                    + " AND SYSTABLES.SCHEMAID = SYSSCHEMATA.SCHEMAID"
                    + " AND SYSTABLES.TABLENAME = '" + sqlString(this.database.cleanName(this.tableName)) + "'"
                ;
                
                // The schema filter is added only for a non-empty schema. Both names pass through
                // cleanName and then sqlString.
                if (this.schema != null && !"".equals(this.schema))
                    sql += " AND SYSSCHEMATA.SCHEMANAME = '" + sqlString(this.database.cleanName(this.schema)) + "' ";
                    
                keyDetails = this.database.executeQuery(sql);
            }

        } else if (this.database.isDerby()) {
            if (!this.skipAll && this.columnsEnabled && !"".equals(this.tableName)) {
                // The condition 1=0 returns no rows, so only the result metadata is fetched.
                // loadColumns asks isIdentity with each columnRows position, so both results must
                // list the columns in the same order.
                String sql = "SELECT * FROM " + this.database.qualifiedName(this.catalog, this.schema, this.tableName) + " where 1=0";
                identityRows = this.database.executeQuery(sql);
            }
        //
        // Firebird
        //
        } else if (this.database.isFirebird()) {
        //
        // Load columns details, character sets and collations
        //
            if (!this.skipAll && this.columnsEnabled) {
                // Column details need a table name, but the two catalogs below load whenever
                // columns are enabled because they do not depend on the table.
                if (!"".equals(this.tableName)) {
                    // Rows come in field-position order. They carry the domain source, default,
                    // computed source, sub-type, segment length and the charset and collation ids
                    // that loadColumns resolves.
                    String sql =
                        "SELECT r.RDB$FIELD_NAME, r.RDB$NULL_FLAG, r.RDB$DEFAULT_SOURCE, r.RDB$FIELD_SOURCE,"
                        + " f.RDB$FIELD_LENGTH, f.RDB$FIELD_SCALE, f.RDB$FIELD_SUB_TYPE,"
                        + " f.RDB$SEGMENT_LENGTH, f.RDB$CHARACTER_LENGTH,"
                        + " f.RDB$COLLATION_ID, f.RDB$CHARACTER_SET_ID, f.RDB$FIELD_PRECISION,"
                        + " f.RDB$COMPUTED_SOURCE"
                        + " FROM    RDB$RELATION_FIELDS r left join RDB$FIELDS f on f.RDB$FIELD_NAME=R.RDB$FIELD_SOURCE"
                        + " WHERE   r.RDB$RELATION_NAME='" + sqlString(this.tableName) + "'  "
                        + "ORDER BY r.RDB$FIELD_POSITION";

                    columnDetails = this.database.executeQuery(sql);
                }
                
                //
                // Now also load the character sets and collations:
                //
                String sql = "SELECT RDB$CHARACTER_SET_ID, RDB$CHARACTER_SET_NAME, RDB$DEFAULT_COLLATE_NAME FROM RDB$CHARACTER_SETS";
                // loadColumns searches these rows linearly for each string column's character set
                // id.
                this.charsetRows = this.database.executeQuery(sql);

                sql = "SELECT RDB$COLLATION_ID, RDB$CHARACTER_SET_ID, RDB$COLLATION_NAME FROM RDB$COLLATIONS";
                this.collationRows = this.database.executeQuery(sql);
            }
        //
        // and keyDetails
        //
            if (!this.skipAll && (this.columnsEnabled || this.indexesEnabled)) {
                // Loaded when either columns or indexes are enabled. loadIndexes uses these rows
                // to map index names to constraint names and types, and the ordering keeps each
                // constraint's fields together in position order.
                String sql =
                        "SELECT RC.RDB$CONSTRAINT_TYPE, RC.RDB$CONSTRAINT_NAME, RC.RDB$RELATION_NAME,"
                        + " I.RDB$FIELD_NAME, I.RDB$FIELD_POSITION, RC.RDB$INDEX_NAME"
                        + " FROM RDB$RELATION_CONSTRAINTS RC, RDB$INDEX_SEGMENTS I"
                        + " WHERE (I.RDB$INDEX_NAME = RC.RDB$INDEX_NAME) AND (RC.RDB$RELATION_NAME = '"
                        + sqlString(this.tableName) + "') "
                        + "ORDER BY RC.RDB$CONSTRAINT_TYPE, RC.RDB$RELATION_NAME, RC.RDB$CONSTRAINT_NAME, I.RDB$FIELD_POSITION";
                keyDetails = this.database.executeQuery(sql);
            }
        //
        // and checkKeys
        //
            if (!this.skipAll && this.checksEnabled && !"".equals(this.tableName)) {
                // Only rows of trigger type 1 reached through the check constraint table are
                // taken. loadChecks trims the constraint name and strips a leading CHECK from the
                // source.
                String sql = "select A.RDB$CONSTRAINT_NAME,C.RDB$TRIGGER_SOURCE"
                    + " from RDB$RELATION_CONSTRAINTS A, RDB$CHECK_CONSTRAINTS B, RDB$TRIGGERS C"
                    + " where (A.RDB$CONSTRAINT_TYPE = 'CHECK') and"
                    + " (A.RDB$CONSTRAINT_NAME = B.RDB$CONSTRAINT_NAME) and"
                    + " (B.RDB$TRIGGER_NAME = C.RDB$TRIGGER_NAME) and"
                    + " (C.RDB$TRIGGER_TYPE = 1) and"
                    + " (A.RDB$RELATION_NAME = '" + sqlString(this.tableName) + "')";

                checkRows = this.database.executeQuery(sql);
            }
            
        //
        // Generic jdbc driver has nothing extra
        //
        } else if (this.database.isGeneric()) {
        }

        
    //
    // finally update the caller's data structures
    //
        
        if (this.columnsEnabled)
            loadColumns();
        // The builders run in a fixed order after all fetches, and each reads only fields filled
        // above. Some return early, leaving their public table unchanged, when the dialect lacks
        // the feature.
        if (this.indexesEnabled)
            loadIndexes();
        if (this.triggersEnabled)
            loadTriggers();
        if (this.checksEnabled)
            loadChecks();
        if (this.tableStatusEnabled)
            loadTableOptions();
        if (this.foreignKeysEnabled)
            loadForeignKeys();
        } finally {

        // Restores the catalog recorded on the first call, even when the body threw.
        if (this.savedCatalog != null)
            this.database.setCatalog(this.savedCatalog, true);
        }
   
    } //-------------------------------------------------------------------------


    /**
     * Disables loading of all metadata other than the table's columns.
     */
    public final void enableColumnsOnly() {
        // The flags stay as set here for every later loadTable on this instance, so the other
        // tables stop being rebuilt.
        columnsEnabled      = true;
        indexesEnabled      = false;
        triggersEnabled     = false;
        checksEnabled       = false;
        tableStatusEnabled  = false;
        foreignKeysEnabled  = false;
    } //-------------------------------------------------------------------------


    /**
     * Builds the columnTable from the loaded column metadata.
     */
    private void loadColumns() {

        // The dialect type mapper turns type names and codes into full type names. It can gain new
        // types in the mysql branch, and it is released at the end when owned.
        TypeMapper mgr = this.database.getDialog();
        App database = this.database;
        AppUtils  util= AppUtils.strings;
        
        ////////////////////////////////////////////
        // columnTable
        ////////////////////////////////////////////
        
        ResultTable columnTable = new ResultTable(database);

        // The first five columns are common to all dialects and match the order in which row
        // values are appended below. Whenever a dialect adds DEFAULT_VALUE, it adds it first, so
        // that column is always the sixth.
        columnTable.addColumn(util.translate("Column name"),    "COLUMN_NAME"
                , String.class, new Integer(12), new Integer(12) );
        columnTable.addColumn(util.translate("Type"),           "FULL_TYPE_NAME"
                , String.class, new Integer(12), new Integer(15) );
        columnTable.addColumn(util.translate("Size"),           "COLUMN_SIZE"
                , Integer.class, new Integer(2), new Integer(5) );
        columnTable.addColumn(util.translate("Dec") + ".",      "DECIMAL_DIGITS"
                , Integer.class, new Integer(2), new Integer(5) );
        columnTable.addColumn(util.translate("Nullable"),       "NULLABLE"
                , Boolean.class, new Integer(16), new Integer(4) );

        if (database.isMssql()) {
            columnTable.addColumn(util.translate("Def") + "."
                       , "DEFAULT_VALUE", String.class, new Integer(12), new Integer(5) );

            columnTable.addColumn(util.translate("Def name")
                    ,"MSSQL_DEFAULT_NAME", String.class, new Integer(12), new Integer(7) );

            columnTable.addColumn(util.translate("Id")
                    ,"IDENTITY", Boolean.class, new Integer(16), new Integer(3) );

            columnTable.addColumn(util.translate("Initial") + "."
                    ,"IDENTITY_SEED", Integer.class, new Integer(2), new Integer(3) );

            columnTable.addColumn(util.translate("Inc") + "."
                    ,"IDENTITY_INCREMENT", Integer.class, new Integer(2), new Integer(3) );

            // The collation column exists only from server version 8 on; the detail loop checks
            // the same condition before writing to it.
            if (database.getServerVersion() >= 8)
                columnTable.addColumn(util.translate("Collation") + "."
                        ,"MSSQL_COLLATION", String.class, new Integer(12), new Integer(10) );

        } else if (database.isMysql()) {
            columnTable.addColumn(util.translate("Def") + "."
                    ,"DEFAULT_VALUE", String.class, new Integer(12), new Integer(5) );

            // Added only from version 3.23 on, matching the SHOW FULL COLUMNS choice. The detail
            // loop writes it only when both its own index and the source index are found.
            if (database.isVersionAtLeast(3, 23))
                columnTable.addColumn(util.translate("Collation") + "."
                        ,"MYSQL_COLLATION", String.class, new Integer(12), new Integer(15) );

            columnTable.addColumn(util.translate("Unsigned")
                    ,"MYSQL_UNSIGNED", Boolean.class, new Integer(16), new Integer(3) );

            columnTable.addColumn(util.translate("Zerofill")
                    ,"MYSQL_ZEROFILL", Boolean.class, new Integer(16), new Integer(3) );

            columnTable.addColumn(util.translate("Binary")
                    ,"MYSQL_BINARY", Boolean.class, new Integer(16), new Integer(3) );
    
            columnTable.addColumn(util.translate("Autoinc") + "."
                    ,"IDENTITY", Boolean.class, new Integer(16), new Integer(3) );
    
            columnTable.addColumn(util.translate("Values")
                    ,"MYSQL_VALUES", String.class, new Integer(12), new Integer(5) );
    
        } else if (database.isPointbase()) {
            columnTable.addColumn(util.translate("Def") + "."
                    , "DEFAULT_VALUE", String.class, new Integer(12), new Integer(5) );
            
            columnTable.addColumn(util.translate("Id")
                    ,"IDENTITY", Boolean.class, new Integer(16)
                    , new Integer(3) );
            
            columnTable.addColumn(util.translate("Initial") + "."
                    ,"IDENTITY_SEED", Integer.class, new Integer(2)
                    , new Integer(3) );
            
            columnTable.addColumn(util.translate("Inc") + "."
                    ,"IDENTITY_INCREMENT", Integer.class, new Integer(2)
                    , new Integer(3) );

        } else if (database.isDerby()) {
            columnTable.addColumn(util.translate("Def") + "."
                    , "DEFAULT_VALUE", String.class, new Integer(12), new Integer(5) );
            
            columnTable.addColumn(util.translate("Id")
                    ,"IDENTITY", Boolean.class, new Integer(16), new Integer(3) );
            
        } else if (database.isFirebird()) {
            columnTable.addColumn(util.translate("Def") + "."
                    , "DEFAULT_VALUE", String.class, new Integer(12), new Integer(5) );
            
            columnTable.addColumn(util.translate("Character set")
                    ,"FIREBIRD_CHARSET", String.class, new Integer(12)
                    , new Integer(10) );
            
            columnTable.addColumn(util.translate("Collation")
                    ,"FIREBIRD_COLLATION", String.class, new Integer(12)
                    , new Integer(10) );
            
            columnTable.addColumn(util.translate("Subtype")
                    ,"FIREBIRD_SUB_TYPE", Integer.class, new Integer(2)
                    , new Integer(5) );
            
            columnTable.addColumn(util.translate("Segment size")
                    ,"FIREBIRD_SEGMENT_LNGTH", Integer.class, new Integer(2)
                    , new Integer(5) );
            
            columnTable.addColumn(util.translate("Domain") + "."
                    ,"FIREBIRD_DOMAIN", String.class, new Integer(12)
                    , new Integer(10) );
            
            columnTable.addColumn(util.translate("Computed") + "."
                    ,"FIREBIRD_COMPUTED", String.class, new Integer(12)
                    , new Integer(10) );
            
        } else if (database.isGeneric()) {
            columnTable.addColumn(util.translate("Def") + "."
                    , "DEFAULT_VALUE", String.class, new Integer(12), new Integer(5) );
            
            columnTable.addColumn(util.translate("Id")
                    ,"IDENTITY", Boolean.class, new Integer(16), new Integer(3) );
            
        }

        // Published before any rows are added, so the field and the local variable refer to the
        // same table being filled.
        this.columnTable = columnTable;

        //
        // Cache result set metadata (column indexes);
        // if a column is missing then its index is -1
        //
        int nameIdx                = this.columnRows   == null ? -1 : this.columnRows.columnIndex("COLUMN_NAME");
        // Column positions are looked up once, outside the row loop. A dataset that is null gives
        // -1 for each of its columns.
        int typeNameIdx            = this.columnRows   == null ? -1 : this.columnRows.columnIndex("TYPE_NAME");
        int dataTypeIdx            = this.columnRows   == null ? -1 : this.columnRows.columnIndex("DATA_TYPE");
        int columnSizeIdx          = this.columnRows   == null ? -1 : this.columnRows.columnIndex("COLUMN_SIZE");
        int decimalDigitsIdx       = this.columnRows   == null ? -1 : this.columnRows.columnIndex("DECIMAL_DIGITS");
        int nullableIdx            = this.columnRows   == null ? -1 : this.columnRows.columnIndex("NULLABLE");
        int defaultIdx             = this.columnRows   == null ? -1 : this.columnRows.columnIndex("COLUMN_DEF");

        int colNameIdx             = this.columnDetails== null ? -1 : this.columnDetails.columnIndex("COLUMN_NAME");
        int colTypeIdx             = this.columnDetails== null ? -1 : this.columnDetails.columnIndex("COLUMN_TYPE");
        int colDefaultIdx          = this.columnDetails== null ? -1 : this.columnDetails.columnIndex("COLUMN_DEFAULT");
        int colExtraIdx            = this.columnDetails== null ? -1 : this.columnDetails.columnIndex("Extra");
        int colCollationIdx        = this.columnDetails== null ? -1 : this.columnDetails.columnIndex("COLLATION_NAME");

        // These positions point into columnTable itself, so they depend on which dialect columns
        // were added above; the ones a dialect lacks are -1.
        int colDefaultValueIdx     = this.columnTable  == null ? -1 : this.columnTable.columnIndex("DEFAULT_VALUE");
        int colUnsignedIdx         = this.columnTable  == null ? -1 : this.columnTable.columnIndex("MYSQL_UNSIGNED");
        int colMysqlCollationIdx   = this.columnTable  == null ? -1 : this.columnTable.columnIndex("MYSQL_COLLATION");
        int colZerofillIdx         = this.columnTable  == null ? -1 : this.columnTable.columnIndex("MYSQL_ZEROFILL");
        int colBinaryIdx           = this.columnTable  == null ? -1 : this.columnTable.columnIndex("MYSQL_BINARY");
        int colIdentity            = this.columnTable  == null ? -1 : this.columnTable.columnIndex("IDENTITY");

        // Names from the mssql sp_MShelpcolumns result, used only in the mssql branch.
        int col_nameIdx            = this.columnDetails== null ? -1 : this.columnDetails.columnIndex("col_name");
        int col_dridefnameIdx      = this.columnDetails== null ? -1 : this.columnDetails.columnIndex("col_dridefname");
        int col_identityIdx        = this.columnDetails== null ? -1 : this.columnDetails.columnIndex("col_identity");
        int col_seedIdx            = this.columnDetails== null ? -1 : this.columnDetails.columnIndex("col_seed");
        int col_incrementIdx       = this.columnDetails== null ? -1 : this.columnDetails.columnIndex("col_increment");
        int colCollationIdx2       = this.columnDetails== null ? -1 : this.columnDetails.columnIndex("collation");

        int col_defNameIdx         = this.columnTable  == null ? -1 : this.columnTable.columnIndex("MSSQL_DEFAULT_NAME");
        int col_seedIdx2           = this.columnTable  == null ? -1 : this.columnTable.columnIndex("IDENTITY_SEED");
        int col_incrementIdx2      = this.columnTable  == null ? -1 : this.columnTable.columnIndex("IDENTITY_INCREMENT");
        int colCollationIdx3       = this.columnTable  == null ? -1 : this.columnTable.columnIndex("MSSQL_COLLATION");

        
        // Each columnRows row becomes the columnTable row with the same index i, and every set(…,
        // i, …) below relies on that until the cleanup removes rows.
        if (this.columnRows != null)
            for (int i = 0; i < this.columnRows.rowCount(); i++) {
                ObjectList columnRow = new ObjectList( 20 );

                Object nameValue = this.columnRows.get(i, nameIdx);
                columnRow.append(nameValue);
                String columnName = (String) nameValue;

                String typeName     = this.columnRows.getString(i, typeNameIdx);
                Integer dataType    = this.columnRows.getInteger(i, dataTypeIdx);
                Integer columnSize  = this.columnRows.getInteger(i, columnSizeIdx);
                Integer decDigits   = this.columnRows.getInteger(i, decimalDigitsIdx);

                //
                // Fixups for Oracle.
                //
                if ( database.isOracle() && "NUMBER".equals( typeName )) {
                    // For NUMBER columns, SMALLINT and TINYINT codes are widened to INTEGER.
                    if ( dataType != null ) {
                        if ( dataType.intValue() == Types.SMALLINT ) {
                            dataType = new Integer( Types.INTEGER );
                        }
                        else if ( dataType.intValue() == Types.TINYINT ) {
                            dataType = new Integer(Types.INTEGER);
                        }
                    }
                    // A size of 22 with no decimal digits is treated as an unconstrained NUMBER.
                    // Example: NUMBER reported as size 22 with null digits becomes NUMERIC with
                    // null size and null digits.
                    if ( columnSize != null && columnSize.intValue() == 22 && decDigits == null ) {
                        columnSize = null;
                        decDigits  = null;
                        dataType   = new Integer( Types.NUMERIC );
                    }

                }

                // O stays the code when DATA_TYPE is null. The Firebird branch compares this code
                // with S to decide whether to fill the charset and collation columns.
                String typeCode = "O";
                if (dataType != null)
                    typeCode = ResultTable.typeLabel(dataType);

                // fullName comes from the mapper, and the mysql branch may replace it once the
                // detailed type is known.
                String fullName = mgr.sqlTypeName( typeName, dataType );

                database.isOracle();

                columnRow.append(fullName);
                columnRow.append(columnSize);
                columnRow.append(decDigits);
                Integer iii = this.columnRows.getInteger(i, nullableIdx);
                // Only columnNullable gives true; columnNoNulls and columnNullableUnknown both
                // give false.
                Boolean nullOK = (iii == DatabaseMetaData.columnNoNulls)
                                ? new Boolean(false)
                                : (iii == DatabaseMetaData.columnNullable )
                                    ? new Boolean(true)
                                    : new Boolean(false);

                columnRow.append(nullOK);

                // Appended only when the table has a DEFAULT_VALUE column. A missing COLUMN_DEF or
                // a null value becomes an empty string, and for pointbase the text NULL, in any
                // case, does too.
                if (colDefaultValueIdx >= 0) {
                    Object defValue = "";
                    if (defaultIdx >= 0)
                        defValue = this.columnRows.get(i, defaultIdx);
                    if (defValue == null)
                        defValue = "";
                    if (defValue instanceof String && database.isPointbase()) {
                        // a 'NULL' default is shown as no default
                        if (((String) defValue).equalsIgnoreCase("NULL"))
                            defValue = "";
                    }

                    columnRow.append(defValue);
                }
                
                //
                // Add columns for the column's details, so that all 
                // details of a column instance are in the same row of
                // the columnTable
                //
                for ( int j = 6; j < columnTable.columnCount();j++)
                    columnRow.append(null);

                // Padding starts at 6 because the five common values plus the default fill the
                // first six slots. Without a DEFAULT_VALUE column the table has five columns, so
                // the padding loop adds nothing.
                columnTable.addRow(columnRow);

                // Finds the detail row with the same column name. If none matches, a warning is
                // logged and the name is cleared, so the cleanup below drops the row.
                if (database.isMysql()) {
                    int j;
                    for (j = 0; j < this.columnDetails.rowCount(); j++) {
                        if (!columnName.equals((String) this.columnDetails.get(j, colNameIdx)))
                            continue;
                            
                        // Example: int(11) unsigned zerofill is cut to int for type matching, and
                        // its lowercased full text later sets both the unsigned and zerofill
                        // flags.
                        String fullMysqlTypeName = this.columnDetails.getString(j, colTypeIdx);
                        String mysqlTypeName = fullMysqlTypeName;
                        //
                        // Remove all (128) and similar suffixes from the type name
                        //
                        if (mysqlTypeName.indexOf("(") != -1)
                            mysqlTypeName = mysqlTypeName.substring(0, mysqlTypeName.indexOf("("));
                        
                        //
                        // The detailed type name differs from the jdbc one:
                        // use the detailed one and make sure the TypeMapper knows it.
                        //
                        if (!typeName.equalsIgnoreCase(mysqlTypeName)
                                && typeName.indexOf(" ") == -1) {
                            // The type is renamed only when the names differ, ignoring case, and
                            // the driver's TYPE_NAME has no space, so a name such as INT UNSIGNED
                            // is kept.
                            typeName = mysqlTypeName;

                            //
                            // Try to resolve the new (mysql vendor-specific) datatype
                            //
                            int k = mgr.findType( typeName, dataType.intValue());
                            // Resolution order: first an exact match on name and code, then a
                            // match on name alone, which adopts that type's code. If neither
                            // matches, the name is registered with the current code and nullOK.
                            if (k == -1) {
                                //
                                // find for a type with the same name
                                //
                                k = mgr.indexOfType(typeName);
                                if (k != -1)
                                    dataType = mgr.typeAt(k);
                                else
                                    //
                                    // add a mysql-specific type because
                                    // the type name does not match with any
                                    // of the known types
                                    //
                                    mgr.registerType( typeName, dataType, nullOK, true);
                            }

                            fullName = mgr.sqlTypeName( typeName, dataType );
                            this.columnTable.set(fullName, i, "FULL_TYPE_NAME");
                        }

                        // Lowercased so the flag searches below compare in one case. The ENUM and
                        // SET values are also cut from this lowercased text, so they come out
                        // lowercased.
                        fullMysqlTypeName = fullMysqlTypeName.toLowerCase();

                        //
                        // Load this mysql type's default value
                        //
                        String defValue =this.columnDetails.getString(j, colDefaultIdx);
                        // This overwrites the COLUMN_DEF default appended earlier in the same row.
                        this.columnTable.set(defValue, i, colDefaultValueIdx);

                        //
                        // Load this mysql type's collation (if any)
                        //
                        if (colMysqlCollationIdx != -1 && colCollationIdx != -1) {
                            String collation =this.columnDetails.getString(j, colCollationIdx);
                            this.columnTable.set(collation, i, colMysqlCollationIdx);
                        }

                        //
                        // Load this mysql type's "unsigned" details
                        //
                        Boolean unsigned = new Boolean(false);
                        // These are substring tests on the full type text, so a type such as
                        // varbinary(16) also sets the binary flag.
                        if (fullMysqlTypeName.indexOf("unsigned") != -1)
                            unsigned = new Boolean(true);
                        
                        this.columnTable.set(unsigned, i, colUnsignedIdx);

                        //
                        // Load this mysql type's "zerofill" details
                        //
                        Boolean zeroFilled = new Boolean(false);
                        if (fullMysqlTypeName.indexOf("zerofill") != -1)
                            zeroFilled = new Boolean(true);

                        this.columnTable.set(zeroFilled, i, colZerofillIdx);

                        //
                        // Load this mysql type's "binary flag" details
                        //
                        Boolean binary = new Boolean(false);
                        if (fullMysqlTypeName.indexOf("binary") != -1)
                            binary = new Boolean(true);

                        this.columnTable.set(binary, i, colBinaryIdx);

                        //
                        // Load this mysql type's "auto_increment" flag
                        //
                        String extra =this.columnDetails.getString(j, colExtraIdx).toLowerCase();
                        // An Extra text containing auto_increment, in any case, marks the column
                        // as IDENTITY.
                        Boolean autoInc = new Boolean(false);
                        if (extra.indexOf("auto_increment") != -1)
                            autoInc = new Boolean(true);

                        this.columnTable.set(autoInc, i, colIdentity);

                        //
                        // Load this mysql type's "values" for ENUMs and SETs
                        //
                        typeName = typeName.toUpperCase();
                        // Example: enum('a','b') gives the values 'a','b', which is the text
                        // between the first ( and the first ).
                        if (typeName.startsWith("ENUM") || typeName.startsWith("SET")) {
                            int i1 = fullMysqlTypeName.indexOf("(");
                            int i2 = fullMysqlTypeName.indexOf(")");
                            if (i1 != -1 && i2 != -1) {
                                String values = fullMysqlTypeName.substring(i1 + 1, i2);
                                this.columnTable.set(values, i, "MYSQL_VALUES");
                            }
                        }
                        
                        // break leaves j below rowCount, which the check after the loop uses to
                        // tell a match from no match.
                        break;
                    }

                    // Reached only when no detail row matched. The cleared name marks the row for
                    // removal below.
                    if (j >= this.columnDetails.rowCount()) {
                        AppUtils.warn("Hiba !  specColumnsDS   sCOLUMN_NAME:" + columnName);
                        this.columnTable.set("", i, "COLUMN_NAME");
                    }

                } else if (database.isMssql()) {
                    int j;
                    // Copies the default constraint name, identity flag, seed and increment from
                    // the detail row whose col_name equals this column.
                    for (j = 0; j < this.columnDetails.rowCount(); j++) {
                        if (!columnName.equals((String) this.columnDetails.get(j, col_nameIdx)))
                            continue;
                            
                        Object tmp = this.columnDetails.get(j, col_dridefnameIdx);
                        
                        this.columnTable.set(tmp, i, col_defNameIdx);
                        tmp = this.columnDetails.getBoolean(j, col_identityIdx);
                        this.columnTable.set(tmp, i, colIdentity);
                        tmp = this.columnDetails.getInteger(j, col_seedIdx);
                        this.columnTable.set(tmp, i, col_seedIdx2);
                        tmp = this.columnDetails.getInteger(j, col_incrementIdx);
                        this.columnTable.set(tmp, i, col_incrementIdx2);

                        //
                        // Load this mssql server's collation
                        //
                        if (database.getServerVersion() >= 8) {
                            // Same version condition as when the column was added, so
                            // colCollationIdx3 is valid here.
                            String collation = this.columnDetails.getString(j, colCollationIdx2);
                            this.columnTable.set(collation, i, colCollationIdx3);
                        }
                        break;
                    }

                    // As in the mysql branch, an unmatched column is warned about and dropped by
                    // the cleanup.
                    if (j >= this.columnDetails.rowCount()) {
                        AppUtils.warn("Hiba !  specColumnsDS   sCOLUMN_NAME:" + columnName);
                        this.columnTable.set("", i, "COLUMN_NAME");
                    }

                } else if (database.isPointbase()) {
                //
                // A default value of the form
                // IDENTITY ( <seed> , <increment> )
                // marks an identity column: extract the identity flag,
                // seed and increment from it.
                //
                    String s;
                    // Example: IDENTITY (1, 1) gives seed 1 and increment 1 and clears
                    // DEFAULT_VALUE. A default without (, comma and ) in that order keeps its
                    // text, and the column stays non-identity.
                    if ((s = columnTable.getString(i, "DEFAULT_VALUE")) == null)
                        s = "";

                    s = s.trim();
                    // The identity fields are reset first, so a column whose default is not an
                    // identity spec ends with false and nulls.
                    this.columnTable.set(new Boolean(false), i, "IDENTITY");
                    this.columnTable.set(null, i, "IDENTITY_SEED");
                    this.columnTable.set(null, i, "IDENTITY_INCREMENT");

                    if (s.toUpperCase().startsWith("IDENTITY")) {
                        int bracketOpen = s.indexOf("(");
                        int comma       = s.indexOf(",");
                        int bracketClose= s.indexOf(")");
                        if (bracketOpen  != -1 && comma != -1 && bracketClose != -1
                                && bracketOpen < comma && comma < bracketClose) {
                            int iSeed = AppUtils.parseInt(s.substring(bracketOpen + 1, comma));
                            int iInc  = AppUtils.parseInt(s.substring(comma + 1, bracketClose));
                            //
                            // The IDENTITY(...) text is not a real default value
                            //
                            this.columnTable.set("", i, "DEFAULT_VALUE");
                            this.columnTable.set(new Boolean(true), i, "IDENTITY");
                            this.columnTable.set(new Integer(iSeed), i, "IDENTITY_SEED");
                            this.columnTable.set(new Integer(iInc), i, "IDENTITY_INCREMENT");
                        }
                    }

                } else if (database.isDerby()) {
                    String s;
                    if ((s = columnTable.getString(i, "DEFAULT_VALUE")) == null)
                        s = "";

                    s = s.trim();
                    this.columnTable.set(new Boolean(false), i, "IDENTITY");
                    // Without identityRows, every Derby column stays non-identity.
                    if (this.identityRows != null && this.identityRows.isIdentity(i))
                        this.columnTable.set(new Boolean(true), i, "IDENTITY");
                    
                } else if (database.isFirebird()) {
                    // Example: a BLOB type name containing a space, such as BLOB SUB_TYPE 1, is
                    // shown as the mapper's plain BLOB name.
                    if (typeName.toUpperCase().startsWith("BLOB")
                                && typeName.indexOf(" ") != -1) {
                    //
                    // Replace the type's name with spaces in it
                    // (subtype probably) with just a generic BLOB.
                    //
                        String blobName = mgr.sqlTypeName("BLOB", new Integer(Types.BLOB));
                        this.columnTable.set(blobName, i, "FULL_TYPE_NAME");
                    }
                    
                    int j;
                    for (j = 0; j < this.columnDetails.rowCount(); j++) {
                        // Names in these rows are trimmed before being compared with the JDBC
                        // column name. A column with no match is cleared like in the other
                        // branches.
                        String colNameTrimmed = ((String) this.columnDetails.get(j, "RDB$FIELD_NAME")).trim();
                        if (!columnName.equals(colNameTrimmed))
                            continue;

                        // RDB$DEFAULT_SOURCE
                        Object tmp = this.columnDetails.get(j, "RDB$DEFAULT_SOURCE");
                        // Example: the source DEFAULT 'abc' is stored as 'abc'. Values that are
                        // not strings are stored unchanged.
                        if (tmp instanceof String) {
                            if (tmp != null) {
                                tmp = ((String) tmp).trim();
                                if (((String) tmp).toUpperCase().startsWith("DEFAULT ")) {
                                    tmp = ((String) tmp).substring("DEFAULT ".length());
                                }
                            }
                        }
                        this.columnTable.set(tmp, i, "DEFAULT_VALUE");

                        tmp = this.columnDetails.get(j, "RDB$COMPUTED_SOURCE");
                        this.columnTable.set(tmp, i, "FIREBIRD_COMPUTED");

                        // The domain name is stored only when a sub-type value is present.
                        tmp = this.columnDetails.getInteger(j, "RDB$FIELD_SUB_TYPE");
                        if (tmp != null) {
                            tmp = this.columnDetails.get(j, "RDB$FIELD_SOURCE");
                            this.columnTable.set(tmp, i, "FIREBIRD_DOMAIN");
                        }

                        tmp = this.columnDetails.get(j, "RDB$FIELD_SUB_TYPE");
                        this.columnTable.set(tmp, i, "FIREBIRD_SUB_TYPE");

                        tmp = this.columnDetails.get(j, "RDB$SEGMENT_LENGTH");
                        this.columnTable.set(tmp, i, "FIREBIRD_SEGMENT_LNGTH");
                        
                    //
                    // Only string columns get a character set and collation
                    //
                        if (typeCode.equals("S") == false) {
                            this.columnTable.set("", i, "FIREBIRD_CHARSET");
                            this.columnTable.set("", i, "FIREBIRD_COLLATION");
                        } else {
                            // A null collation id is compared as 0. The charset name is set only
                            // if its id is found among charsetRows, and the collation needs both
                            // ids to match a collationRows row.
                            Integer charsetId =this.columnDetails.getInteger(j, "RDB$CHARACTER_SET_ID");
                            Integer collationId=this.columnDetails.getInteger(j, "RDB$COLLATION_ID");
                            
                            if (collationId == null)
                                collationId = new Integer(0);
                            
                            if (charsetId != null) {
                            // find charset
                                int k;
                                // A linear search; when it ends without a match, k equals rowCount
                                // and the name is left unset.
                                for (k = 0; k < this.charsetRows.rowCount(); k++)
                                    if (this.charsetRows.getInteger(k, "RDB$CHARACTER_SET_ID").intValue() == charsetId.intValue())
                                        break;
                                if (k < this.charsetRows.rowCount()) {
                                    String charSet = this.charsetRows.getString(k, "RDB$CHARACTER_SET_NAME");
                                    this.columnTable.set(charSet, i, "FIREBIRD_CHARSET");
                                }
                                
                            // find collation
                                for (k = 0; k < this.collationRows.rowCount(); k++)
                                    if (this.collationRows.getInteger(k, "RDB$CHARACTER_SET_ID").intValue() == charsetId.intValue()
                                                && this.collationRows.getInteger(k, "RDB$COLLATION_ID").intValue() == collationId.intValue())
                                        break;
                                if (k < this.collationRows.rowCount()) {
                                    String collation = this.collationRows.getString(k, "RDB$COLLATION_NAME");
                                    this.columnTable.set(collation, i, "FIREBIRD_COLLATION");
                                }
                            }
                        }
                        break;
                    }
                    if (j >= this.columnDetails.rowCount()) {
                        AppUtils.warn("Hiba !  specColumnsDS   sCOLUMN_NAME:" + columnName);
                        this.columnTable.set("", i, "COLUMN_NAME");
                    }

                } else if (database.isGeneric()) {
                    String sDef;
                    if ((sDef = columnTable.getString(i, "DEFAULT_VALUE")) == null)
                        sDef = "";

                    sDef = sDef.trim();
                    this.columnTable.set(new Boolean(false), i, "IDENTITY");
                }
            }

        //
        // Remove those records whose column name was cleared above.
        //
        int columnNameIdx = this.columnTable.columnIndex("COLUMN_NAME");

        // Walks backwards, so removing a row does not shift rows not yet checked.
        for (int i = this.columnTable.rowCount() - 1; i >= 0; i--) {
            if ("".equals(this.columnTable.getString(i, columnNameIdx)))
                this.columnTable.removeRow(i);
        }
        
        // Releases only a mapper marked owned, matching the release in loadTable.
        if (mgr.owned)
            TypeMapper.release(mgr);

    } //-------------------------------------------------------------------------


    /**
     * Builds indexTable from indexRows, with one row per distinct index name. Dialect flags come
     * from keyDetails or primaryKeyRows, and each row gets a COLUMNS list. When indexes were found
     * unsupported during the load, it returns without touching indexTable.
     */
    private void loadIndexes() {
        if (!this.indexesSupported)
            return;

        App database = this.database;
        AppUtils  util= AppUtils.strings;
        
        ////////////////////////////////////////////
        // indexTable
        ////////////////////////////////////////////

        ResultTable indexTable = new ResultTable(database);

        // INDEX_NAME is the first column and COLUMNS is always the last, with the dialect flags
        // between them.
        indexTable.addColumn(util.translate("Index name")    ,"INDEX_NAME"  , String.class, new Integer(12),new Integer(20) );
        indexTable.addColumn(util.translate("Unique")        ,"UNIQUE"      , Boolean.class,new Integer(2),new Integer(8) );
        
        if (database.isMssql()) {
            indexTable.addColumn(util.translate("Constraint"),"MSSQL_CONSTRAINT"
                            , Boolean.class, new Integer(2), new Integer(8) );
            indexTable.addColumn(util.translate("Primary")   ,"PRIMARY"
                            , Boolean.class, new Integer(2), new Integer(8) );
            indexTable.addColumn(util.translate("Ignore dup"),"MSSQL_IGNOREDUP"
                            , Boolean.class, new Integer(2), new Integer(5) );
            indexTable.addColumn(util.translate("Fill factor")   ,"MSSQL_FILLFACTOR"
                            , Integer.class, new Integer(12), new Integer(5) );
            indexTable.addColumn(util.translate("Pad index") ,"MSSQL_PADINDEX"
                            , Boolean.class, new Integer(2), new Integer(5) );
            indexTable.addColumn(util.translate("Clustered") ,"MSSQL_CLUSTERED"
                            , Boolean.class, new Integer(2), new Integer(9) );
            indexTable.addColumn(util.translate("Not auto recomp stat"),"MSSQL_NOTAUTORECOMPSTAT"
                            , Boolean.class, new Integer(2), new Integer(5) );

        } else if (database.isHsqldb()) {
            indexTable.addColumn(util.translate("Primary")   ,"PRIMARY"
                            , Boolean.class, new Integer(2), new Integer(5) );
            
        } else if (database.isMysql()) {
            indexTable.addColumn(util.translate("Primary")     ,"PRIMARY"
                            , Boolean.class, new Integer(2), new Integer(5) );
            indexTable.addColumn(util.translate("Fulltext")     ,"MYSQL_FULLTEXT"
                            , Boolean.class, new Integer(2), new Integer(5) );
            indexTable.addColumn(util.translate("Type")     ,"MYSQL_INDEX_TYPE"
                            , String.class, new Integer(2), new Integer(5) );
            
        } else if (database.isSqlite()) {
            indexTable.addColumn(util.translate("Primary")     ,"PRIMARY"
                            , Boolean.class, new Integer(2), new Integer(5) );
            
        } else if (database.isPointbase()) {
            indexTable.addColumn(util.translate("Primary")     ,"PRIMARY"
                            , Boolean.class, new Integer(2), new Integer(5) );
            
        } else if (database.isDerby()) {
            indexTable.addColumn(util.translate("Primary")     ,"PRIMARY"
                            , Boolean.class, new Integer(2), new Integer(5) );
            
        } else if (database.isFirebird()) {
            indexTable.addColumn(util.translate("Constraint")     ,"FIREBIRD_CONSTRAINT"
                            , Boolean.class, new Integer(2), new Integer(5) );
            indexTable.addColumn(util.translate("Primary")     ,"PRIMARY"
                            , Boolean.class, new Integer(2), new Integer(5) );
            
        } else if (database.isPostgres()) {
            indexTable.addColumn(util.translate("Primary")     ,"PRIMARY"
                            , Boolean.class, new Integer(2), new Integer(5) );
            
        } else if (database.isGeneric()) {
        } else if (database.isInformix()) {
            indexTable.addColumn(util.translate("Primary")     ,"PRIMARY"
                            , Boolean.class, new Integer(2), new Integer(5) );
            
        }

        indexTable.addColumn(util.translate("Columns"),"COLUMNS"
                        , ObjectList.class, new Integer(12), new Integer(5) );

        this.indexTable = indexTable;

        ////////////////////////////////////////////
        // indexColumnsTable
        ////////////////////////////////////////////

        ResultTable indexColumnsTable = new ResultTable(database);

        indexColumnsTable.addColumn(util.translate("Column name") ,"COLUMN_NAME"
                           , String.class, new Integer(12),new Integer(25) );

        if (database.isMssql()) {

        } else if (database.isMysql()) {
            indexColumnsTable.addColumn(util.translate("Length") ,"MYSQL_INDEX_LENGTH"
                            , Integer.class, new Integer(2),new Integer(5) );
            
        } else if (database.isPointbase()) {
            indexColumnsTable.addColumn(util.translate("Asc") + "?" ,"ASC_OR_DESC"
                            , Boolean.class, new Integer(16), new Integer(5) );
            
        } else if (database.isDerby()) {
        } else if (database.isGeneric()) {
        }

        //
        // Temporary Collection of index names
        //
        ObjectList indexNames = new ObjectList();
        
        if (this.indexRows != null)
            for (int i = 0; i < this.indexRows.rowCount(); i++) {
                // Statistic rows describe the table rather than an index, so they are skipped.
                if (this.indexRows.getInteger(i, "TYPE").intValue()
                                    == DatabaseMetaData.tableIndexStatistic)
                    continue;

                ObjectList indexRow = new ObjectList();
                
                String indexName = null;
                
                //
                // No index name: derive it from the index qualifier
                //
                if ((indexName = this.indexRows.getString(i, "INDEX_NAME")) == null
                        && this.database.supportsCatalogs()
                        && this.indexRows.hasColumn("INDEX_QUALIFIER")) {
                    // Example: a qualifier dir/IDX_A.x gives IDX_A, which is the part after the
                    // last / (or the last \ if there is no /), then the part before the last dot.
                    int k = (indexName = this.indexRows.getString(i, "INDEX_QUALIFIER")).lastIndexOf("/");
                    if (k == -1)
                        k = indexName.lastIndexOf("\\");
                    if (k != -1)
                        indexName = indexName.substring(k + 1);
                    k = indexName.lastIndexOf(".");
                    if (k != -1)
                        indexName = indexName.substring(0, k);
                }
                
                // An index appears once per column in indexRows, so only its first row builds a
                // table row.
                if (indexNames.contains(indexName))
                    continue;

                //
                // Filter out the FOREIGN KEYS (constraint) index for Firebird:
                //
                boolean addIndex = true;
                String  pkName = null;
                // For Firebird, the first keyDetails row whose index name matches gives the
                // constraint name used for display and for matching. An index belonging to a
                // FOREIGN KEY constraint is left out.
                if (this.database.isFirebird()) {
                    for (int j = 0; j < this.keyDetails.rowCount(); j++)
                        if (indexName.equals(this.keyDetails.getString(j, "RDB$INDEX_NAME").trim())) {
                        
                            String cName = this.keyDetails.getString(j, "RDB$CONSTRAINT_NAME");
                            String cType = this.keyDetails.getString(j, "RDB$CONSTRAINT_TYPE");
                            cName = cName.trim();
                            cType = cType.trim();
                            pkName = cName;
                            if (cType.equals("FOREIGN KEY"))
                                addIndex = false;
                            
                            break;
                        }
                }
                
                // keyDetailsSlot is the first matching keyDetails row, used for the per-index
                // flags; keyDetailsSlots holds all matching rows, used for the mysql per-column
                // sub-part.
                int keyDetailsSlot = -1;
                ObjectList keyDetailsSlots = new ObjectList(4);
                
                if (database.isMysql()
                        || database.isMssql()
                        || database.isPointbase()
                        || database.isFirebird()) {
                //
                // This index/key was found in the correct table ?
                //
                    String indexToMatch = indexName;
                    if (pkName != null)
                        indexToMatch = pkName;
                        
                    for (int j = 0; j < this.keyDetails.rowCount(); j++) {
                        String testIndexName = null;
                        if (this.database.isMysql())
                            testIndexName = this.keyDetails.getString(j, "INDEX_NAME");
                        else if (this.database.isMssql())
                            testIndexName = this.keyDetails.getString(j, "name");
                        else if (this.database.isPointbase())
                            testIndexName = this.keyDetails.getString(j, "INDEXNAME");
                        else if (this.database.isFirebird()) {
                            String indexNameRaw = this.keyDetails.getString(j, "RDB$CONSTRAINT_NAME");
                            testIndexName = indexNameRaw.trim();
                        }
                            
                        if (indexToMatch.equals(testIndexName)) {
                            if (keyDetailsSlot == -1)
                                keyDetailsSlot = j;
                            keyDetailsSlots.add(new Integer(j));
                        }
                    }
                    // A missing match only logs a warning, and Firebird skips even that.
                    // keyDetailsSlot then stays -1.
                    if (keyDetailsSlots.size() == 0 && !this.database.isFirebird())
                        AppUtils.warn("Hiba !  j >= specIndexesDS.getRowCount() :" + indexToMatch);
                }

                // indexName, not the Firebird constraint name, is recorded in indexNames and used
                // to gather columns, because indexRows carry index names.
                if (addIndex) {
                    String indexToMatch = indexName;
                    indexNames.append(indexName);
                    if (this.database.isFirebird() && pkName != null)
                        indexRow.append(pkName);
                    else
                        indexRow.append(indexName);
                
                    // Padding fills every column after INDEX_NAME with null, so all flag columns
                    // exist before they are set by name.
                    for (int j = 1; j < this.indexTable.columnCount();j++)
                        indexRow.append(null);

                    this.indexTable.addRow(indexRow);
                    
                    // Position of the row just added, used by every set below.
                    int rowCount = this.indexTable.rowCount() - 1;

                    if (this.indexTable.hasColumn("UNIQUE")) {
                        // NON_UNIQUE is inverted: a NON_UNIQUE of false gives UNIQUE true.
                        Boolean b = new Boolean(!this.indexRows.getBoolean(i, "NON_UNIQUE").booleanValue());
                        this.indexTable.set(b, rowCount, "UNIQUE");
                    }

                    // Reads from the first keyDetails row of the index. FULLTEXT is looked for in
                    // Index_type when that column exists, otherwise in Comment. A FULLTEXT type
                    // string is then blanked, since the flag already carries it, and the index
                    // counts as primary only when it is named PRIMARY.
                    if (database.isMysql()) {
                        int iTmp = keyDetailsSlot;
                        Boolean fullText = new Boolean(false);
                        if (this.keyDetails.hasColumn("Index_type")) {
                            String index_type = this.keyDetails.getString(iTmp, "Index_type");
                            if (index_type == null)
                                index_type = "";
                            if (index_type.indexOf("FULLTEXT") != -1)
                                fullText = new Boolean(true);
                                
                        } else if (this.keyDetails.hasColumn("Comment")) {
                            String comment = this.keyDetails.getString(iTmp, "Comment");
                            if (comment == null)
                                comment = "";
                            if (comment.indexOf("FULLTEXT") != -1)
                                fullText = new Boolean(true);
                        }

                        this.indexTable.set(fullText, rowCount, "MYSQL_FULLTEXT");
                        String indexType = "";
                        if (this.keyDetails.hasColumn("Index_type")) {
                            indexType = this.keyDetails.getString(iTmp, "Index_type");
                            if (indexType == null)
                                indexType = "";
                            if (indexType.equalsIgnoreCase("FULLTEXT"))
                                indexType = "";
                        }

                        this.indexTable.set(indexType, rowCount, "MYSQL_INDEX_TYPE");
                        Boolean primary = new Boolean(false);
                        if (indexToMatch.equals("PRIMARY"))
                            primary = new Boolean(true);
                            
                        this.indexTable.set(primary, rowCount, "PRIMARY");

                    } else if (database.isMssql()) {
                        // OrigFillFactor is copied as it is from the first matching sp_MShelpindex
                        // row.
                        int i1 = keyDetailsSlot;
                        Object o = this.keyDetails.get(i1, "OrigFillFactor");
                        this.indexTable.set(o, rowCount, "MSSQL_FILLFACTOR");

                        int status;

                        // All three flags start false and only the status bits can turn them on,
                        // so an index without bit 2 keeps UNIQUE false.
                        this.indexTable.set(new Boolean(false), rowCount, "MSSQL_CONSTRAINT");
                        this.indexTable.set(new Boolean(false), rowCount, "UNIQUE");
                        this.indexTable.set(new Boolean(false), rowCount, "PRIMARY");
                        // status always receives the raw value, even when bit 2 is clear, because
                        // the ignore-dup, padding, clustering and statistics flags below test it
                        // (bit 1 is ignore-dup). Bit 2 sets
                        // UNIQUE. Within a unique index, bit 0x1000 sets MSSQL_CONSTRAINT;
                        // otherwise bit 0x800 sets PRIMARY. For example, status 0x1802 gives
                        // UNIQUE and MSSQL_CONSTRAINT, but not PRIMARY.
                        if (((status = this.keyDetails.getInteger(i1, "status").intValue()) & 2)
                                 != 0) {
                            this.indexTable.set(new Boolean(true), rowCount, "UNIQUE");
                            
                            if ((status&0x1000) != 0)
                                this.indexTable.set(new Boolean(true), rowCount, "MSSQL_CONSTRAINT");
                            else
                                if ((status&0x800) != 0)
                                    this.indexTable.set(new Boolean(true), rowCount, "PRIMARY");
                                else
                                    this.indexTable.set(new Boolean(false), rowCount, "MSSQL_CONSTRAINT");
                        }
                        // Example: status 0x4001 gives IGNOREDUP and CLUSTERED true and PADINDEX
                        // and NOTAUTORECOMPSTAT false.
                        this.indexTable.set(new Boolean((status&0x00000001) != 0), rowCount, "MSSQL_IGNOREDUP");
                        this.indexTable.set(new Boolean((status&0x00000100) != 0), rowCount, "MSSQL_PADINDEX");
                        this.indexTable.set(new Boolean((status&0x00004000) != 0), rowCount, "MSSQL_CLUSTERED");
                        this.indexTable.set(new Boolean((status&0x01000000) != 0), rowCount, "MSSQL_NOTAUTORECOMPSTAT");

                    } else if (database.isHsqldb()) {
                        this.indexTable.set(new Boolean(false), rowCount, "PRIMARY");

                        // A primary key row without a PK_NAME column compares as <PRIMARY>. The
                        // first match ends the search.
                        for (int j = 0; j < this.primaryKeyRows.rowCount(); j++) {
                            String pkNameHsqldb = "<PRIMARY>";
                            
                            if (this.primaryKeyRows.hasColumn("PK_NAME"))
                                    pkNameHsqldb = this.primaryKeyRows.getString(j, "PK_NAME");

                            if (indexToMatch.equals(pkNameHsqldb)) {
                                this.indexTable.set(new Boolean(true), rowCount, "PRIMARY");
                                break;
                            }
                            
                        }

                    } else if (database.isSqlite()) {
                        this.indexTable.set(new Boolean(false), rowCount, "PRIMARY");

                        for (int j = 0; j < this.primaryKeyRows.rowCount(); j++) {
                            if (indexToMatch.equals((String) this.primaryKeyRows.get(j, "PK_NAME"))) {
                                this.indexTable.set(new Boolean(true), rowCount, "PRIMARY");
                                break;
                            }
                        }

                    } else if (database.isPointbase()) {
                        this.indexTable.set(new Boolean(false), rowCount, "PRIMARY");
                        // INDEXTYPE 1 marks the index as primary; the other values tested leave
                        // PRIMARY false.
                        Integer indexType = this.keyDetails.getInteger(keyDetailsSlot, "INDEXTYPE");
                        if (indexType.intValue() == 1)
                            this.indexTable.set(new Boolean(true), rowCount, "PRIMARY");
                        else if (indexType.intValue() == 2) {
                        } else if (indexType.intValue() == 3) {
                        } else if (indexType.intValue() == 4) {
                        }

                    } else if (database.isDerby()) {
                        this.indexTable.set(new Boolean(false), rowCount, "PRIMARY");

                        for (int j = 0; j < this.primaryKeyRows.rowCount(); j++)
                            if (indexToMatch.equals((String) this.primaryKeyRows.get(j, "PK_NAME"))) {
                                this.indexTable.set(new Boolean(true), rowCount, "PRIMARY");
                                break;
                            }
                        
                    } else if (database.isFirebird()) {
                        this.indexTable.set(new Boolean(false), rowCount, "PRIMARY");
                        this.indexTable.set(new Boolean(false), rowCount, "FIREBIRD_CONSTRAINT");

                        // PRIMARY KEY sets PRIMARY and UNIQUE sets FIREBIRD_CONSTRAINT. With no
                        // matching constraint, both stay false.
                        if (keyDetailsSlot != -1) {
                            String sign1 = this.keyDetails.getString(keyDetailsSlot, "RDB$CONSTRAINT_TYPE").trim();
                            if (sign1.equals("PRIMARY KEY")) {
                                this.indexTable.set(new Boolean(true), rowCount, "PRIMARY");
                            } else if (sign1.equals("UNIQUE")) {
                                this.indexTable.set(new Boolean(true), rowCount, "FIREBIRD_CONSTRAINT");
                            }
                        }

                    } else if (database.isPostgres()) {
                        this.indexTable.set(new Boolean(false), rowCount, "PRIMARY");

                        for (int j = 0; j < this.primaryKeyRows.rowCount(); j++)
                            if (indexToMatch.equals((String) this.primaryKeyRows.get(j, "PK_NAME"))) {
                                this.indexTable.set(new Boolean(true), rowCount, "PRIMARY");
                                break;
                            }
                        
                    } else if (database.isGeneric()) {
                    } else if (database.isInformix()) {
                        this.indexTable.set(new Boolean(false), rowCount, "PRIMARY");

                        for (int j = 0; j < this.primaryKeyRows.rowCount(); j++)
                            if (indexToMatch.equals((String) this.primaryKeyRows.get(j, "PK_NAME"))) {
                                this.indexTable.set(new Boolean(true), rowCount, "PRIMARY");
                                break;
                            }
                        
                    }

                    // Columns are gathered by scanning all indexRows again for rows whose index
                    // name, derived the same way as above when null, equals indexName. The rows
                    // are taken in indexRows order.
                    ObjectList allColumnsETC = new ObjectList();

                    for (int j = 0; j < this.indexRows.rowCount(); j++) {
                        ObjectList columnDetails = new ObjectList();
                        Object obj;
                        if ((obj = this.indexRows.get(j, "INDEX_NAME")) == null
                                && this.database.supportsCatalogs()
                                && this.indexRows.hasColumn("INDEX_QUALIFIER")) {
                        //
                        // No index name: derive it from the index qualifier
                        //
                            int k = ((String) (obj = this.indexRows.get(j, "INDEX_QUALIFIER"))).lastIndexOf("/");
                            if (k == -1)
                                k = ((String) obj).lastIndexOf("\\");
                            if (k != -1)
                                obj = ((String) obj).substring(k + 1);

                            k = ((String) obj).lastIndexOf(".");
                            if (k != -1)
                                obj = ((String) obj).substring(0, k);
                        }

                        if (obj != null && obj.equals(indexToMatch)) {
                            columnDetails.append(obj = this.indexRows.getString(j, "COLUMN_NAME"));
                            // Adds an ascending flag. A null value or true counts as A and false
                            // counts as D, and only A, in any case, gives true. Without the
                            // column, every entry is ascending.
                            if (this.database.isPointbase()) {
                                if (this.indexRows.hasColumn("ASC_OR_DESC")) {
                                    obj = this.indexRows.get(j, "ASC_OR_DESC");
                                    if (obj == null)
                                        obj = "A";
                                    if (obj instanceof Boolean)
                                        if (((Boolean) obj).booleanValue())
                                            obj = "A";
                                        else
                                            obj = "D";
                                    if (!"A".equalsIgnoreCase((String) obj))
                                        columnDetails.append(new Boolean(false));
                                    else
                                        columnDetails.append(new Boolean(true));
                                } else
                                    columnDetails.append(new Boolean(true));
                            } else if (this.database.isMysql()) {
                                // Looks among this index's keyDetails rows for the same column.
                                // SUB_PART stays null when none matches.
                                int iSeen = -1;
                                for (int i4 = 0; i4 < keyDetailsSlots.size(); i4++) {
                                    int iTmp = ((Integer) keyDetailsSlots.get(i4)).intValue();
                                    
                                    if (obj.equals(this.keyDetails.getString(iTmp, "COLUMN_NAME"))) {
                                        iSeen = iTmp;
                                        break;
                                    }
                                }

                                Integer subPart = null;
                                if (iSeen != -1)
                                    subPart = this.keyDetails.getInteger(iSeen, "SUB_PART");

                                columnDetails.append(subPart);
                            }
                            allColumnsETC.append(columnDetails);
                        }
                    }

                    // The list is stored even when empty, so COLUMNS is never left at the padding
                    // null for an added index.
                    this.indexTable.set(allColumnsETC, rowCount, "COLUMNS");

                }//     if (addIndex)
            }//     for (int i = 0; i < indexRows.rowCount(); i++)

    } //-------------------------------------------------------------------------


    /**
     * Builds the foreignKeyTable from the loaded foreign keys
     * of the active database table.
     */
    private void loadForeignKeys() {
         
        // Returns before building anything when foreign keys are unsupported, leaving
        // foreignKeyTable as it was.
        if (!this.database.supportsForeignKeys())
            return;

        App database = this.database;
        AppUtils util = AppUtils.strings;
        
        ////////////////////////////////////////////
        // foreignKeyTable
        ////////////////////////////////////////////
        
        ResultTable foreignKeyTable = new ResultTable(database);
        foreignKeyTable.addColumn(util.translate("Foreign key name")    ,"FK_NAME"     , String.class  , new Integer(12),new Integer(20) );
        foreignKeyTable.addColumn(util.translate("Primary key table name"), "PKTABLE_NAME", String.class, new Integer(12), new Integer(15) );

        // The three mssql flags sit between PKTABLE_NAME and the rule columns. Rows are filled by
        // column name, so their position does not matter to the code below.
        if (database.isMssql()) {
            foreignKeyTable.addColumn(util.translate("Check existing data"), "FK_CHECK_EXISTING", Boolean.class, new Integer(12), new Integer(10) );
            foreignKeyTable.addColumn(util.translate("Replication")        , "FK_REPLICATION", Boolean.class, new Integer(12), new Integer(10) );
            foreignKeyTable.addColumn(util.translate("Insert and update")  , "FK_INSERT_UPDATE", Boolean.class, new Integer(12), new Integer(10) );
        }
        
        foreignKeyTable.addColumn( util.translate("Update rule")   , "FK_UPDATE_RULE"   , Integer.class, new Integer(12), new Integer(10) );
        foreignKeyTable.addColumn( util.translate("Delete rule")   , "FK_DELETE_RULE"   , Integer.class, new Integer(12), new Integer(10) );

        if (database.isMssql()) {
        } else if (database.isMysql()) {
        } else if (database.isPointbase()) {
        } else if (database.isDerby()) {
        } else if (database.isPostgres()) {
        } else if (database.isGeneric()) {
        }

        foreignKeyTable.addColumn( util.translate("Columns")       , "COLUMNS"          , ObjectList.class, new Integer(12), new Integer(5) );

        this.foreignKeyTable = foreignKeyTable;

        ////////////////////////////////////////////
        // foreignKeyDetailsTable
        ////////////////////////////////////////////

        ResultTable foreignKeyDetailsTable = new ResultTable(database);
        foreignKeyDetailsTable.addColumn(util.translate("Column name"),       "COLUMN_NAME",    String.class, new Integer(12), new Integer(25) );
        foreignKeyDetailsTable.addColumn(util.translate("Primary key column name"), "PKCOLUMN_NAME",  String.class, new Integer(12), new Integer(25) );

        ObjectList fkNames = new ObjectList();
        if (this.foreignKeyRows != null)
            for (int i = 0; i < this.foreignKeyRows.rowCount(); i++) {
                ObjectList foreignKeyRow = new ObjectList();

                Object obj;
                // One row is built per distinct FK_NAME, and the first row of each key supplies
                // the table name and rules.
                if (!fkNames.contains((obj = this.foreignKeyRows.get(i, "FK_NAME")))) {
                    fkNames.append(obj);
                    String fkName = (String) obj;

                    for (int k = 0; k < this.foreignKeyTable.columnCount();k++)
                        foreignKeyRow.append(null);

                    this.foreignKeyTable.addRow(foreignKeyRow);
                    int rowCount = this.foreignKeyTable.rowCount() - 1;
                    this.foreignKeyTable.set(obj, rowCount, "FK_NAME");
                    
                    obj = this.foreignKeyRows.get(i, "PKTABLE_NAME");
                    this.foreignKeyTable.set(obj, rowCount, "PKTABLE_NAME");

                    // NO ACTION is stored as RESTRICT for both rules, while other values and null
                    // pass through unchanged. Example: importedKeyNoAction becomes
                    // importedKeyRestrict.
                    Integer updateRule = this.foreignKeyRows.getInteger(i, "UPDATE_RULE");
                    if (updateRule != null
                            && updateRule.intValue()
                                == DatabaseMetaData.importedKeyNoAction)
                        updateRule = new Integer(DatabaseMetaData
                                .importedKeyRestrict);
                    this.foreignKeyTable.set(updateRule, rowCount, "FK_UPDATE_RULE" );
                    Integer deleteRule = this.foreignKeyRows.getInteger(i, "DELETE_RULE");
                    
                    if (deleteRule != null
                            && deleteRule.intValue()
                                == DatabaseMetaData.importedKeyNoAction)
                        deleteRule = new Integer(DatabaseMetaData
                                .importedKeyRestrict);
                    this.foreignKeyTable.set(deleteRule, rowCount, "FK_DELETE_RULE" );

                    if (database.isMysql()) {
                    } else if (database.isMssql()) {
                        int status;
                        // Check-existing is always false here; no status bit sets it.
                        this.foreignKeyTable.set(new Boolean(false), rowCount, "FK_CHECK_EXISTING");

                        int j;
                        // The matching tableRefs row must name this table as FK_Table, ignoring
                        // case, and this key as Constraint. Its status bits give the flags, each
                        // true when its bit is clear; for example, status 0x4000 gives replication
                        // true and insert/update false.
                        for (j = 0; j < this.tableRefs.rowCount(); j++) {
                            String sTmp = this.tableRefs.getString(j, "FK_Table");
                            if (sTmp.equalsIgnoreCase(this.tableName)) {
                                sTmp = this.tableRefs.getString(j, "Constraint");
                                if (fkName.equals(sTmp)) {
                                    status = this.tableRefs.getInteger(j, "status").intValue();
                                    this.foreignKeyTable.set(new Boolean((status&0x00200000) == 0), rowCount, "FK_REPLICATION");
                                    this.foreignKeyTable.set(new Boolean((status&0x00004000) == 0), rowCount, "FK_INSERT_UPDATE");
                                    break;
                                }
                            }
                        }
                        // With no match, the two flags keep their padding null and a warning is
                        // logged.
                        if (j >= this.tableRefs.rowCount())
                            AppUtils.warn("Hiba !  specForeignKeysDS.getRowCount() :" + fkName);

                    } else if (database.isPointbase()) {
                    } else if (database.isDerby()) {
                    } else if (database.isPostgres()) {
                    } else if (database.isGeneric()) {
                    }
                    
                    ObjectList allColumnsETC = new ObjectList();

                    // Collects FKCOLUMN_NAME and PKCOLUMN_NAME pairs for every row of this key, in
                    // row order. Rows with a null FK_NAME are skipped.
                    for (int j = 0; j < this.foreignKeyRows.rowCount(); j++) {
                        ObjectList columnDetails = new ObjectList();
                        if ((obj = this.foreignKeyRows.get(j, "FK_NAME")) != null)
                            if (obj.equals(fkName)) {
                                columnDetails.append(this.foreignKeyRows.get(j, "FKCOLUMN_NAME"));
                                columnDetails.append(this.foreignKeyRows.get(j, "PKCOLUMN_NAME"));
                                allColumnsETC.append(columnDetails);
                            }
                    }

                    this.foreignKeyTable.set(allColumnsETC, rowCount, "COLUMNS");
                    
                }
            }

    } //-------------------------------------------------------------------------


    /**
     * Responsible for populating the data structures
     * that will be used for generating triggers for
     * mssql databases.
     */
    private void loadTriggers() {
        // Returns early, leaving triggerTable unchanged, when the database does not support
        // triggers.
        if (!this.database.supportsTriggers())
            return;

        App database = this.database;
        AppUtils  util= AppUtils.strings;
        
        ////////////////////////////////////////////
        // triggerTable
        ////////////////////////////////////////////

        ResultTable triggerTable = new ResultTable(database);
        triggerTable.addColumn(util.translate("Trigger name")    
            , "TRIGGER_NAME", String.class,new Integer(12), new Integer(45) );
        triggerTable.addColumn(util.translate("Text")
                , "TRIGGER_TEXT", String.class, new Integer(12), new Integer(15) );

        this.triggerTable = triggerTable;

        // Only mssql rows are copied; for the other dialects the table stays empty. The text comes
        // from the TRIGGER_TEXT column that loadTable assembled from chunks.
        if (database.isMssql())
            if (this.triggerRows != null)
                for (int i = 0; i < this.triggerRows.rowCount(); i++) {
                    ObjectList triggerRow = new ObjectList();

                    Object tmp = this.triggerRows.get(i, "trigger_name");
                    triggerRow.append(tmp);
                    tmp = (String) this.triggerRows.get(i, "TRIGGER_TEXT");
                    triggerRow.append(tmp);

                    this.triggerTable.addRow(triggerRow);
                }

    } //-------------------------------------------------------------------------


    /**
     * Responsible for populating the data structures
     * that will be used for generating check constraints
     * for mssql or Firebird databases.
     */
    private void loadChecks() {
        // Returns early, leaving checkTable unchanged, when the database does not support checks.
        if (!this.database.supportsChecks())
            return;

        App database = this.database;
        AppUtils  util= AppUtils.strings;
        
        ////////////////////////////////////////////
        // checkTable
        ////////////////////////////////////////////

        ResultTable checkTable = new ResultTable(database);
        checkTable.addColumn(util.translate("Checker's name"), "CHECK_NAME", String.class, new Integer(12), new Integer(15) );

        if (database.isMssql()) {
            checkTable.addColumn(util.translate("Replication")  , "CHECK_REPLICATION"    , Boolean.class, new Integer(12), new Integer(5) );
            checkTable.addColumn(util.translate("Ins upd")      , "CHECK_INS_UPD"    , Boolean.class, new Integer(12), new Integer(5) );
            checkTable.addColumn(util.translate("Check existing"), "CHECK_EXISTING"     , Boolean.class, new Integer(12), new Integer(5) );
        }

        checkTable.addColumn( util.translate("Text")      , "CHECK_TEXT", String.class, new Integer(12), new Integer(15) );

        this.checkTable = checkTable;
        
        if (this.checkRows != null)
            for (int i = 0; i < this.checkRows.rowCount(); i++) {
                ObjectList checkRow = new ObjectList();

                String sTmp;
                // mssql rows are read by position: 0 is the name, 1 the text and 2 the status.
                // Replication and insert/update are true when bits 0x00200000 and 0x4000 are
                // clear, and check-existing is always false; for example, status 0 gives true,
                // true, false.
                if (database.isMssql()) {
                    checkRow.append(this.checkRows.getString(i, 0));

                    int status = this.checkRows.getInteger(i, 2).intValue();
                    checkRow.append(new Boolean((status&0x00200000) == 0));
                    checkRow.append(new Boolean((status&0x00004000) == 0));
                    checkRow.append(new Boolean(false));
                    sTmp =(String) this.checkRows.get(i, 1);
                    checkRow.append(sTmp);

                } else if (database.isFirebird()) {
                //
                // constraint name, check text/source
                //
                    sTmp = this.checkRows.getString(i, 0);
                    // Firebird pads names, so the name and text are trimmed. Example: the source
                    // CHECK (qty > 0) becomes (qty > 0), and a null source stays null.
                    if (sTmp != null)
                        sTmp = sTmp.trim();
                        
                    checkRow.append(sTmp);
                    sTmp = this.checkRows.getString(i, 1);
                    if (sTmp != null) {
                        sTmp = sTmp.trim();
                        if (sTmp.toUpperCase().startsWith("CHECK")) {
                            sTmp = sTmp.substring("CHECK".length());
                            sTmp = sTmp.trim();
                        }
                    }
                    checkRow.append(sTmp);
                }
                
                this.checkTable.addRow(checkRow);
            }

    } //-------------------------------------------------------------------------


    /**
     * Responsible for populating the data structures
     * that will be used for generating MySQL-specific generic
     * properties of tables.
     */
    private void loadTableOptions() {
        // Only mysql builds this table; for other dialects tableOptions keeps its previous value.
        if (!this.database.isMysql())
            return;

        App database = this.database;
        AppUtils  util= AppUtils.strings;
        
        ////////////////////////////////////////////
        // tableOptions
        ////////////////////////////////////////////

        ResultTable tableOptions = new ResultTable(database);

        tableOptions.addColumn(util.translate("Table type")         , "MYSQL_TABLE_TYPE", String.class, new Integer(12), new Integer(15) );
        tableOptions.addColumn(util.translate("Collation") + "."    , "MYSQL_COLLATION", String.class, new Integer(12), new Integer(10) );
        tableOptions.addColumn(util.translate("Auto increment")      , "MYSQL_AUTO_INCREMENT", String.class, new Integer(12), new Integer(5) );
        tableOptions.addColumn(util.translate("Comment")            , "MYSQL_COMMENT", String.class, new Integer(12), new Integer(5) );
        tableOptions.addColumn(util.translate("Row format")         , "MYSQL_ROW_FORMAT", String.class, new Integer(12), new Integer(5) );
        tableOptions.addColumn(util.translate("Min.rows")         , "MYSQL_MIN_ROWS", String.class, new Integer(12), new Integer(5) );
        tableOptions.addColumn(util.translate("Max.rows")         , "MYSQL_MAX_ROWS", String.class, new Integer(12), new Integer(5) );
        tableOptions.addColumn(util.translate("Avg.row length")     , "MYSQL_AVG_ROW_LENGTH", String.class, new Integer(12), new Integer(5) );
        tableOptions.addColumn(util.translate("Pack keys")          , "MYSQL_PACK_KEYS", String.class, new Integer(12), new Integer(5) );
        tableOptions.addColumn(util.translate("Delay key write")    , "MYSQL_DELAY_KEY_WRITE", String.class, new Integer(12), new Integer(5) );
        tableOptions.addColumn(util.translate("Checksum")    , "MYSQL_CHECKSUM", String.class, new Integer(12), new Integer(5) );

        this.tableOptions = tableOptions;
        // Every value below goes into row 0, and no row is added here, so each set must come after
        // prepare().
        this.tableOptions.prepare();

        // flag is false when the status is null or empty. The defaults then apply: the literal
        // table type below and empty strings for the rest.
        boolean flag = this.tableStatus != null
                        && this.tableStatus.rowCount() != 0;
        
        // Type is tried before ENGINE, and the first of the two that exists wins.
        Object tmp = "MyISAM";
        if (flag) {
            if (this.tableStatus.hasColumn("Type"))
                tmp = this.tableStatus.get(0, "Type");
            else if (this.tableStatus.hasColumn("ENGINE"))
                tmp = this.tableStatus.get(0, "ENGINE");
        }

        this.tableOptions.set(tmp, 0, "MYSQL_TABLE_TYPE");
        tmp = "";
        if (flag && this.tableStatus.hasColumn("ROW_FORMAT"))
            tmp = this.tableStatus.get(0, "ROW_FORMAT");

        this.tableOptions.set(tmp, 0, "MYSQL_ROW_FORMAT");
        tmp = "";
        if (flag && this.tableStatus.hasColumn("AVG_ROW_LENGTH"))
            tmp = this.tableStatus.get(0, "AVG_ROW_LENGTH");

        this.tableOptions.set(tmp, 0, "MYSQL_AVG_ROW_LENGTH");
        tmp = "";
        if (flag && this.tableStatus.hasColumn("AUTO_INCREMENT"))
            tmp = this.tableStatus.get(0, "AUTO_INCREMENT");

        this.tableOptions.set(tmp, 0, "MYSQL_AUTO_INCREMENT");

        tmp = "";
        if (flag && this.tableStatus.hasColumn("TABLE_COLLATION"))
            tmp = this.tableStatus.get(0, "TABLE_COLLATION");

        this.tableOptions.set(tmp, 0, "MYSQL_COLLATION");
        tmp = "";
        if (flag) {
            if (this.tableStatus.hasColumn("Comment"))
                tmp = this.tableStatus.get(0, "Comment");
            else if (this.tableStatus.hasColumn("TABLE_COMMENT"))
                tmp = this.tableStatus.get(0, "TABLE_COMMENT");
        }

        this.tableOptions.set(tmp, 0, "MYSQL_COMMENT");
        String create_options = "";
        if (flag && this.tableStatus.hasColumn("CREATE_OPTIONS"))
            create_options =this.tableStatus.getString(0, "CREATE_OPTIONS");

        // CREATE_OPTIONS is split on spaces into name=value pairs. Example: min_rows=5 pack_keys=1
        // sets MIN_ROWS to 5 and PACK_KEYS to 1; names are compared lowercased and values are kept
        // as written.
        String[] retval = AppUtils.split(create_options, " ", true).toArray(new String[0]);
        for (int i = 0; i < retval.length; i++) {
            int j = retval[i].indexOf("=");
            // options without a value have nothing to store
            if (j == -1)
                continue;
            String option = retval[i].substring(0, j);
            String value = retval[i].substring(j + 1);
            option = option.toLowerCase();

            // avg_row_length and row_format found here override the values copied from the status
            // columns above, because they are set later.
            if (option.equals("min_rows"))
                this.tableOptions.set(value, 0, "MYSQL_MIN_ROWS");
            else if (option.equals("max_rows"))
                this.tableOptions.set(value, 0, "MYSQL_MAX_ROWS");
            else if (option.equals("avg_row_length"))
                this.tableOptions.set(value, 0, "MYSQL_AVG_ROW_LENGTH");
            else if (option.equals("pack_keys"))
                this.tableOptions.set(value, 0, "MYSQL_PACK_KEYS");
            else if (option.equals("checksum"))
                this.tableOptions.set(value, 0, "MYSQL_CHECKSUM");
            else if (option.equals("delay_key_write"))
                this.tableOptions.set(value, 0, "MYSQL_DELAY_KEY_WRITE");
            else if (option.equals("row_format"))
                this.tableOptions.set(value, 0, "MYSQL_ROW_FORMAT");
        }

    } //-------------------------------------------------------------------------

}
