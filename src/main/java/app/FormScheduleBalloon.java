/*
 * A centred approve-or-deny balloon for one schedule, sized to 90% of the display width and 80% of
 * its height. Pressing SELECT on either button calls connect, which records the chosen status and
 * queues a GET request naming this balloon as the receiver. Before a denial with the denial flag
 * set to 1, a radio dialog asks for the denial kind. finishedHttp parses the reply, clearing the
 * status on a 2Z00 error block. The finished-HTTP event then sets result 2 and removes the form.
 */
package app;

import app.bean.ErrorBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Hashtable;

import ksf.component.KBalloon;
import ksf.component.KButton;
import ksf.component.KComponent;
import ksf.component.KEvent;
import ksf.core.KGraphics;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;

  public class FormScheduleBalloon
  extends KBalloon
{
  KButton btnApprove;
  KButton btnDeny;
  private int scheduleID;
  private byte denial;
  private int status;
  private final int APPROVE = 1;
  
  
  /** 否認 */
  private final int DENY = 2;
  
  
  /** 否認区分 */
  private String moddenialkind = "";
  
  
  public FormScheduleBalloon(int x, int y, int width, int height, String title, int scheduleID, byte denial)
  {
    super(x, y, width, height, title, 60);
    int dispWidth = ksf.core.KGraphics.getDispWidth();
    int dispHeight = ksf.core.KGraphics.getDispHeight();
    int balloonWidth = (int)(dispWidth * 0.9D);
    int balloonHeight = (int)(dispHeight * 0.8D);
    

    this.scheduleID = scheduleID;
    this.denial = denial;
    attribute(A_WIDTH, balloonWidth);
    attribute(A_HEIGHT, balloonHeight);
    attribute(A_XPOS, dispWidth / 2 - balloonWidth / 2);
    attribute(A_YPOS, dispHeight / 2 - balloonHeight / 2);
  }
  
  public void initializeComponents()
  {
    super.initializeComponents();
    






    this.btnApprove = new KButton(30, 20, 100, 30, "承認");
    this.btnDeny = new KButton(220, 20, 100, 30, "否認");
    this.btnApprove.attribute(A_INNER_FOCUS, 1);
    this.btnDeny.attribute(A_INNER_FOCUS, 1);
    this.btnApprove.property(P_INSTANCE_NAME, "btnApprove");
    this.btnDeny.property(P_INSTANCE_NAME, "btnDeny");
    addComponents(new ksf.component.KComponent[] { this.btnApprove, this.btnDeny });
  }
  
  public void eventsEx(ksf.component.KEvent event, ksf.component.KComponent component, Object[] args)
  {
    if (component == this.btnApprove)
    {
      if (checkKeyPressed(event, SELECT)) {
        logdbg("承認ボタンが押された");
        connect(APPROVE);
        return;

      }
      else if ((checkKeyPressed(event, DOWN)) || (checkKeyRepeated(event, DOWN)))
      {
        // DOWN and UP move focus and still pass the event to the superclass; LEFT moves focus and
        // returns without it.
        setNextComponent();
        super.eventsEx(event, component, args);
        return;
        

      }
      else if ((checkKeyPressed(event, RIGHT)) || (checkKeyRepeated(event, RIGHT)))
      {
        // RIGHT has no return, so control goes on to the HTTP-finished check and then to
        // super.eventsEx.
        setNextComponent();


      }
      else if ((checkKeyPressed(event, UP)) || (checkKeyRepeated(event, UP)))
      {
        setPrevComponent();
        super.eventsEx(event, component, args);
        return;
        

      }
      else if ((checkKeyPressed(event, LEFT)) || (checkKeyRepeated(event, LEFT)))
      {
        setPrevComponent();
        return;
      }
      

    }
    else if (component == this.btnDeny)
    {
      if (checkKeyPressed(event, SELECT)) {
        logdbg("否認ボタンが押された");
        logdbg(

          new StringBuffer().append("否認確認画面有無 = ").append(this.denial).toString());
        
        // A denial flag of 1 opens a dialog for the denial kind; any other value denies at once
        // with kind "0".
        if (this.denial == 1) {
          FormRadioDialog dialog = new FormRadioDialog(2, 3, 1, "否認確認", "", null);
          

          dialog.setMessage("このスケジュールは複数のユーザーに登録されているスケジュールです。\n否認する方法を以下から選択して「OK」ボタンを押してください。「キャンセル」ボタンを押下した場合は、操作を取り消します。", "このスケジュールのみ否認", "他の登録先に指定されているスケジュールも全て否認", "否認確認ダイアログ");
          

          dialog.attribute(A_BGCOLOR, ksf.core.KGraphics.getRGB(255, 255, 255));
          
          // This blocks until the dialog closes and yields the selected code.
          int returnCode = ksf.fw.ResManager.showFormWaitCode(dialog);
          logdbg(

            new StringBuffer().append("リターン値 = ").append(returnCode).toString());
          
          // Only codes 1 and 2 send a request, as kinds "1" and "2"; any other code, such as
          // cancelling, sends nothing.
          if (returnCode == 1) {
            this.moddenialkind = "1";
            connect(DENY);
          } else if (returnCode == 2) {
            this.moddenialkind = "2";
            connect(DENY);
          }
        }
        else
        {
          this.moddenialkind = "0";
          connect(DENY);
        }
        return;
      } else if ((checkKeyPressed(event, DOWN)) || (checkKeyRepeated(event, DOWN)))
      {
        setNextComponent();
        super.eventsEx(event, component, args);
        return;
        

      }
      else if ((checkKeyPressed(event, RIGHT)) || (checkKeyRepeated(event, RIGHT)))
      {
        setNextComponent();


      }
      else if ((checkKeyPressed(event, UP)) || (checkKeyRepeated(event, UP)))
      {
        setPrevComponent();
        super.eventsEx(event, component, args);
        return;
        

      }
      else if ((checkKeyPressed(event, LEFT)) || (checkKeyRepeated(event, LEFT)))
      {
        setPrevComponent();
        return;
      }
    }
    





    if (checkEvent(event, EVT_ON_HTTP_FINISHED)) {
      String str = "";
      if (this.status == APPROVE) {
        str = "承認";
      } else if (this.status == DENY) {
        str = "否認";
      }
      // Result 2 is set and the form removed whatever the status, including 0 after a 2Z00 error.
      attribute(A_RESULT, 2);
      ksf.fw.ResManager.delForm(this);
      return;
    }
    super.eventsEx(event, component, args);
  }
  
  public void connect(int status)
  {
    // The status is stored before the request is queued; finishedHttp resets it to 0 when the
    // reply is an error block.
    this.status = status;
    
    String str = new StringBuffer().append(AppResource.url).append("dniappsch").append(AppResource.getParam()).toString();
    
    if (status == APPROVE) {
      // Approval always sends moddenialkind=0 and ignores the stored kind.
      str = new StringBuffer().append(str).append("&cmd=schmodapprov&sid=").append(this.scheduleID)
      .append("&proc=admit&moddenialkind=0").toString();
    } else if (status == DENY) {
      // Denial sends the kind set in eventsEx, so moddenialkind must be assigned before
      // connect(DENY).
      str = new StringBuffer().append(str).append("&cmd=schmodapprov&sid=").append(this.scheduleID)
      .append("&proc=denial&moddenialkind=").append(this.moddenialkind).toString();
    }
    
    // Passing this balloon as the receiver is what routes the reply to finishedHttp.
    ksf.fw.ResManager.pushHttpReq(str, HttpOp.GET, null, HttpOp.BY_STREAM, this);
  }
  
  public synchronized void finishedHttp(String url, DataInputStream stream, byte[] data, Hashtable headers)
    throws Exception
  {
    // The Content-Length header must be present and numeric, or parseInt throws; a length of 0
    // skips parsing entirely.
    int contentLength = Integer.parseInt((String)headers.get("Content-Length"));
    
    if (contentLength > 0) {
      BlockParser parser = new BlockParser();
      
      String identifier = parser.readIdentifer(stream);
      // Only a 2Z00 identifier is handled; any other block is left unread.
      if ("2Z00".equals(identifier)) {
        ErrorBean bean = parser.res_2Z00(stream);
        this.status = 0;
        // A dialog value of 1 throws the server's error message; any other value only clears the
        // status.
        if (bean.dialog == 1) {
          throw new Exception(bean.errorMessage);
        }
      }
    }
  }
}
