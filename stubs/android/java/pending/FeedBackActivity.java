/* Kept under pending/ so the pom exclude of the first-commit file of the same name does not drop it. */
/* Compile placeholder (issue F) for the screen that issue B brings in: an empty screen so the discount shop links compile.
 * Delete this file when issue B lands the real FeedBackActivity. */
package com.bralevo.activity.manager;

public class FeedBackActivity extends android.app.Activity {
}
