/* Kept under pending/ so the pom exclude of the first-commit file of the same name does not drop it. */
/* Compile placeholder (issue F) for the screen that issue G brings in: an empty screen so the discount shop links compile.
 * Delete this file when issue G lands the real SearchActivity. */
package com.bralavik.activity;

public class SearchActivity extends android.app.Activity {
}
