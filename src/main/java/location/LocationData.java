/*
 * One callback receiving the followed users as a DictionaryList.
 */
package location;

import data.DictionaryList;

/** Told the positions of the users that the selected group shares (LeaderboardManager). */
public interface LocationData {
    void updateFollowedUsers(DictionaryList users);
}
