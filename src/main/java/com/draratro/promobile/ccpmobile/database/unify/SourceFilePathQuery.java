package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

/**
 * Queries for source file paths.
 * 
 */
public abstract class SourceFilePathQuery extends ServiceDao {

    @Override
	public String tableName() {
		return "sourceFilePath";
	}

    abstract List queryPaths(String table, String path);

	public List<SourceFilePath> findByPath(final String path) {
		// The current service mask is read on each call and passed ahead of the path.
		return queryPaths(currentServiceTypes(), path);
	}

}
