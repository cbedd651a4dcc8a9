/*
 * Checks that BlockParser reads a server reply the same way whether the stream hands over the
 * whole reply or only a few bytes per read. The test builds one reply with the Reply builder as a
 * run of blocks, each headed by its identifier, and parses it twice. parse reads the blocks in
 * order and joins selected fields into one string, so the two strings must agree field for field.
 * It ends by reading the eight bytes after the last block as one long.
 */
package app.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

import app.bean.AddressBean;
import app.bean.MailBean;
import app.bean.NewBean;
import app.bean.ScheduleBean;
import app.bean.UserBean;
import stub.server.Reply;

public class BlockParserTest {
	/** Hands out at most 3 bytes per read, as a network stream may. */
	static class Trickle extends FilterInputStream {
		Trickle(byte[] b) {
			super(new ByteArrayInputStream(b));
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			// Only the array read is capped at 3 bytes, so a read can return fewer bytes than
			// asked for; a parser that assumes one read fills its buffer would see different data
			// here than with the whole stream.
			return super.read(b, off, Math.min(len, 3));
		}
	}

	/** A reply that comes a few bytes per read parses as the same reply read whole. */
	@Test
	public void aReplyReadAFewBytesAtATimeParsesLikeOneReadWhole() throws Exception {
		// block starts a new block under the given identifier, and the values that follow it are
		// in the field order the matching res_ method reads.
		Reply r = new Reply().block("2A01").i32(101).i32(1).str("営業部").str("山田太郎").str("在席中").u8(1).str("SESSION01");
		Reply news = new Reply().i32(1).str("m1").str("鈴木").u8(0).str("新着メールの件名").ascii("202401021030").u8(0).i32(0);
		// This block holds three nested archives; only the first one carries a mail, and the other
		// two are empty replies.
		r.block("2A02").archive(news).archive(new Reply()).archive(new Reply());
		Reply sched = new Reply().i32(1).ascii("20240102").i32(1).ascii("10").i32(1).i32(7).u8(1).u8(1)
				.ascii("202401021000").ascii("202401021100").u8(0).u8(0).str("10:00-11:00 定例会議");
		r.block("2B01").u8(1).i32(1).ascii("20240102").archive(sched);
		r.block("2B07").ascii("0000011").i32(1).ascii("20240108");
		r.block("2E01").archive(new Reply().i32(1).i32(5).str("田中一郎").str("田中商事").str("03-1111-2222").str("")
				.str("").str("").str("tanaka@example.com").str("").str(""));
		r.block("2F01").archive(new Reply().i32(1).str("mail-1").u8(1).str("").u8(0).i32(0).u8(1)
				.ascii("20240102103000").str("打合せの件").str("明日の打合せについて").i32(0));
		// These two ints follow the last block, and parse reads them back as one long with the low
		// byte first, so they become part of the compared string.
		r.i32(0x01020304).i32(0x05060708);
		byte[] b = r.bytes();
		// The string from the capped reads must equal the string from the whole-stream reads.
		assertEquals(parse(new ByteArrayInputStream(b)), parse(new Trickle(b)));
	}

	private static String parse(InputStream in) throws Exception {
		DataInputStream dis = new DataInputStream(in);
		BlockParser p = new BlockParser();
		// readIdentifer is called before each res_ method so that the stream sits at the start of
		// the block's body; only the first identifier is kept in the result.
		StringBuilder s = new StringBuilder(p.readIdentifer(dis));
		UserBean u = p.res_2A01(dis);
		s.append(u.userID).append(u.groupName).append(u.name).append(u.location).append(u.status).append(u.sessionID);
		p.readIdentifer(dis);
		s.append(((NewBean.NewMailBean.NewMailDataBean) p.res_2A02(dis).newMailbean.mailList.elementAt(0)).title);
		p.readIdentifer(dis);
		// res_2B01 returns days, each day holds hours, and each hour holds entries; the test reads
		// the first entry of the first hour of the first day.
		ScheduleBean.ScheduleDateBean day = (ScheduleBean.ScheduleDateBean) p.res_2B01(dis).dateBeanList.elementAt(0);
		ScheduleBean.ScheduleDateBean.ScheduleTimeBean hour = (ScheduleBean.ScheduleDateBean.ScheduleTimeBean) day.timeBeanList.elementAt(0);
		s.append(((ScheduleBean.ScheduleDateBean.ScheduleTimeBean.ScheduleDataBean) hour.dataBeanList.elementAt(0)).listStr);
		p.readIdentifer(dis);
		s.append(new String(p.res_2B07(dis).weekHoliday));
		p.readIdentifer(dis);
		AddressBean a = (AddressBean) p.res_2E01(dis).elementAt(0);
		s.append(a.addressID).append(a.name).append(a.mailCompany);
		p.readIdentifer(dis);
		MailBean.MailDataBean m = (MailBean.MailDataBean) p.res_2F01(dis, false).mailList.elementAt(0);
		s.append(m.mailID).append(m.date).append(m.listStr).append(m.previewStr);
		// LittleDataInputStream wraps the same DataInputStream, so it reads on directly from the
		// end of the last block.
		return s.append(new LittleDataInputStream(dis).readLongLittle()).toString();
	}
}
