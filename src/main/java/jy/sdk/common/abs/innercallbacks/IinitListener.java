/*
 * Inner init result a channel reports: success with an optional parameter map, or failure text.
 */
package jy.sdk.common.abs.innercallbacks;

import java.util.Map;

public interface IinitListener {
    void initSuc(Map<String, String> param);

    void initFailed(String err);
}
