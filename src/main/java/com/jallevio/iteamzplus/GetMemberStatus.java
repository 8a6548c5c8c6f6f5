package com.jallevio.iteamzplus;

import android.util.Log;

import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.MessageCheckHandler;

/**
 * Asks the service in the background whether the member belongs to the team (check) or sends the
 * member's join request (not check), then hands the answer to SendMessage on the UI thread: a
 * member gets the message dialog, a non-member the join alert.
 */
public class GetMemberStatus {

	public GetMemberStatus(final int type, final boolean check) {
		new Thread(new Runnable() {
			public void run() {
				final boolean member = isMember(check);
				if (check || member) {
					SendMessage.handler.post(new Runnable() {
						public void run() {
							SendMessage.openDialogue(member, type);
						}
					});
				}
			}
		}, "Background2").start();
	}

	private static boolean isMember(boolean check) {
		String url = check
				? Settings.bashPath + "CheckIsMemberOfTeam?MemberID=" + Settings.MemberId
						+ "&TeamID=" + Settings.TeamID
				: Settings.bashPath + "JoinTeam?OrganizationID=" + Settings.organizationID
						+ "&TeamID=" + Settings.TeamID + "&MemberID=" + Settings.MemberId;
		try {
			Util.parse(url, new MessageCheckHandler());
			return MessageCheckHandler.sitesList.getStatus().get(0).contains("true");
		} catch (Exception e) {
			Log.e("f", e.toString());
			return false;
		}
	}
}
