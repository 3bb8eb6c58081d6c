/*
 * Gson type token for reading a JSON array as a list of CryptManagerEntity objects.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.database.unify.CryptManagerEntity;

import java.util.List;

class CachedAssignmentListToken extends TypeToken<List<CryptManagerEntity>> {
}
