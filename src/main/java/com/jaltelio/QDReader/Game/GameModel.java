/*
 * Wraps the server's game JSON objects in thin accessors and turns JSON arrays into lists for the
 * front page (one game each), the game list (two per row) and the user's own games. Every accessor
 * uses org.json's opt methods, so missing keys yield 0 or an empty string instead of throwing.
 */
package com.jaltelio.QDReader.Game;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The game centre's data: games as the server sends them ({GameId, GameName, Tag, Mark, CoverUrl, ...}). */
final class GameModel {
    /** A front-page game, or a list row holding up to two games (the second may be missing). */
    static final class GameItem {
        final JSONObject game;
        /**
         * Null for every item made by items() and for the last row of pairs() when the count is
         * odd.
         */
        final JSONObject second;

        GameItem(JSONObject game, JSONObject second) {
            this.game = game;
            this.second = second;
        }

        int getGameId() {
            return game.optInt("GameId");
        }

        String getGameName() {
            return game.optString("GameName");
        }

        String getGameTag() {
            return game.optString("Tag");
        }

        String getName() {
            return getGameName();
        }

        String getMark() {
            return game.optString("Mark");
        }

        String getCoverUrl() {
            return game.optString("CoverUrl");
        }

        int getIndexGameId() {
            return getGameId();
        }

        String getIndexGameName() {
            return getGameName();
        }

        String getIndexGameTag() {
            return getGameTag();
        }

        /**
         * These second-game accessors, except getSecondName, require second to be present.
         */
        int getSecondGameId() {
            return second.optInt("GameId");
        }

        String getSecondName() {
            return second == null ? null : second.optString("GameName");
        }

        String getSecondMark() {
            return second.optString("Mark");
        }

        String getSecondCoverUrl() {
            return second.optString("CoverUrl");
        }

        String getSecondTag() {
            return second.optString("Tag");
        }
    }

    /** A game of the user's own list. */
    static final class GameListItem {
        final JSONObject game;

        GameListItem(JSONObject game) {
            this.game = game;
        }

        int getGameId() {
            return game.optInt("GameId");
        }

        String getGameName() {
            return game.optString("GameName");
        }
    }

    /**
     * One GameItem per game with no second; a null array gives an empty list.
     */
    static ArrayList items(JSONArray games) {
        ArrayList list = new ArrayList();
        for (int i = 0; games != null && i < games.length(); i++) {
            list.add(new GameItem(games.optJSONObject(i), null));
        }
        return list;
    }

    /** Two games a row. */
    static ArrayList pairs(JSONArray games) {
        ArrayList list = new ArrayList();
        // Steps by two and pairs neighbours; with 5 games the rows are (0,1), (2,3) and (4,null),
        // since optJSONObject past the end returns null.
        for (int i = 0; games != null && i < games.length(); i += 2) {
            list.add(new GameItem(games.optJSONObject(i), games.optJSONObject(i + 1)));
        }
        return list;
    }

    /**
     * Same walk as items() but into GameListItem, for the user's own games.
     */
    static ArrayList myGames(JSONArray games) {
        ArrayList list = new ArrayList();
        for (int i = 0; games != null && i < games.length(); i++) {
            list.add(new GameListItem(games.optJSONObject(i)));
        }
        return list;
    }
}
