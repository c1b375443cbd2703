// Stands in for the user-scene report SDK's reporter class, which the SDK creates by class and which sends nothing.
package com.libscene.userscene.report;

public class UserSceneReporter {
}
