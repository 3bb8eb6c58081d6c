/*
 * Captures the generic type List<Group> so Gson can turn a JSON array into a list of groups.
 */
package com.draratro.promobile.ccpmobile.fragment.meta.tab;

import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;

import java.util.List;

class GroupListTypeToken extends TypeToken<List<Group>> {

}
