package com.jallevio.iteamzplus;

import android.util.Log;

import com.renvovex.core.Settings;
import com.renvovex.xmlParser.MessageCheckHandler;
import com.renvovex.xmlParser.XMLParser;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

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
				? Settings.basePath + "CheckIsMemberOfTeam?MemberID=" + Settings.MemberId
						+ "&TeamID=" + Settings.TeamID
				: Settings.basePath + "JoinTeam?OrganizationID=" + Settings.organizationID
						+ "&TeamID=" + Settings.TeamID + "&MemberID=" + Settings.MemberId;
		try {
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			reader.setContentHandler(new MessageCheckHandler());
			reader.parse(new InputSource(new StringReader(new XMLParser().getXmlFromUrl(url))));
			return MessageCheckHandler.sitesList.getStatus().get(0).contains("true");
		} catch (Exception e) {
			Log.e("f", e.toString());
			return false;
		}
	}
}
