/*
 * Shows one car's details to one player in a full-screen panel, and lets the player go back, open
 * the car's model screen or move to the car. The constructor checks the carinfo permission and
 * looks the car up in plugin.cars by id. It then builds every element in initGUI and shows them in
 * addGUI. The object is a registered event listener only between addGUI and removeGUI, so its key
 * and click handlers act only while the screen is shown. Whenever another screen is opened from
 * here, this one is removed first. The parent is shown again on backspace, on the back arrow and
 * on a denied permission.
 */
package de.solravik.simple.car;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.gui.PlayerGuiElementClickEvent;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiPanel;
import net.risingworld.api.gui.PivotPosition;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Vector3f;

public class CarInfoGui extends GUI
{
  /**
   * On a denied permission the fields stay null and no listener is registered, so the object does
   * nothing more; the parent screen is shown again in its place.
   */
  public CarInfoGui(SimpleCar plugin, Player p, int id, GUI parent)
  {
    if(plugin.cnf.carinfo==Config.Perm.NONE)
    {
      p.sendTextMessage("[#ff0000]Disabled on this server!");
      parent.addGUI();
      return;
    }
    if(plugin.cnf.carinfo==Config.Perm.ADMIN&&!p.isAdmin())
    {
      p.sendTextMessage("[#ff0000]Only admins are allowed to do that!");
      parent.addGUI();
      return;
    }
    this.plugin=plugin;
    this.p=p;
    this.id=id;
    // The car is fetched once here, and initGUI fills the labels from it, so they show the values
    // of this moment and do not update while the screen is open.
    this.c=plugin.cars.get(id);
    this.parent=parent;
    initGUI();
    addGUI();
  }

  public SimpleCar plugin;
  public Player p;
  public int id;
  public Car c;
  public GUI parent;

  public GuiPanel panel;

  public GuiLabel lname;
  public GuiLabel lid;
  public GuiLabel lowner;
  public GuiLabel ldriver;
  public GuiLabel lfuel;
  public GuiLabel llive;
  public GuiLabel llocked;
  public GuiLabel lposition;

  public GuiLabel cname;
  public GuiLabel cid;
  public GuiLabel cowner;
  public GuiLabel cdriver;
  public GuiLabel cfuel;
  public GuiLabel clive;
  public GuiLabel clocked;
  public GuiLabel cposition;

  public GuiLabel bback;
  public GuiLabel bgoto;

  @Override
  public void initGUI()
  {

    // The panel is centred and covers 80% of the screen each way. The labels use the same relative
    // coordinates: names at x 0.33, values at x 0.67, and rows 0.05 apart from y 0.75 down to
    // 0.40.
    panel=new GuiPanel(0.5f,0.5f,true,0.8f,0.8f,true);
    panel.setPivot(PivotPosition.Center);
    panel.setColor(0x090909cc);

    lname=new GuiLabel(0.33f,0.75f,true);
    lname.setPivot(PivotPosition.Center);
    lname.setFontColor(0xffffffff);
    lname.setText("model name");
    cname=new GuiLabel(0.67f,0.75f,true);
    cname.setPivot(PivotPosition.Center);
    cname.setFontColor(0x0000ffff);
    cname.setText(c.cmodel.name);
    // This is the only clickable value label; a click on it opens the model's info screen.
    cname.setClickable(true);

    lid=new GuiLabel(0.33f,0.70f,true);
    lid.setPivot(PivotPosition.Center);
    lid.setFontColor(0xffffffff);
    lid.setText("id");
    cid=new GuiLabel(0.67f,0.70f,true);
    cid.setPivot(PivotPosition.Center);
    cid.setFontColor(0xffffffff);
    cid.setText(Integer.toString(id));

    lowner=new GuiLabel(0.33f,0.65f,true);
    lowner.setPivot(PivotPosition.Center);
    lowner.setFontColor(0xffffffff);
    lowner.setText("owner");
    cowner=new GuiLabel(0.67f,0.65f,true);
    cowner.setPivot(PivotPosition.Center);
    cowner.setFontColor(0xffffffff);
    cowner.setText(c.owner.getName());

    ldriver=new GuiLabel(0.33f,0.60f,true);
    ldriver.setPivot(PivotPosition.Center);
    ldriver.setFontColor(0xffffffff);
    ldriver.setText("driver");
    cdriver=new GuiLabel(0.67f,0.60f,true);
    cdriver.setPivot(PivotPosition.Center);
    cdriver.setFontColor(0xffffffff);
    // When the car has no driver, a dash is shown.
    cdriver.setText(c.driver==null?"-":c.driver.getName());

    lfuel=new GuiLabel(0.33f,0.55f,true);
    lfuel.setPivot(PivotPosition.Center);
    lfuel.setFontColor(0xffffffff);
    lfuel.setText("fuel");
    cfuel=new GuiLabel(0.67f,0.55f,true);
    cfuel.setPivot(PivotPosition.Center);
    cfuel.setFontColor(0xffffffff);
    // maxfuel is a float, so the quotient is not cut to a whole number: fuel 25 of maxfuel 100
    // gives 0.25 times 100, shown as 25.0%.
    cfuel.setText(c.fuel+"/"+c.cmodel.maxfuel+" -- "+(c.fuel/c.cmodel.maxfuel)*100f+"%");

    llive=new GuiLabel(0.33f,0.50f,true);
    llive.setPivot(PivotPosition.Center);
    llive.setFontColor(0xffffffff);
    llive.setText("live");
    clive=new GuiLabel(0.67f,0.50f,true);
    clive.setPivot(PivotPosition.Center);
    clive.setFontColor(0xffffffff);
    // Built the same way as the fuel line, from live and maxlive.
    clive.setText(c.live+"/"+c.cmodel.maxlive+" -- "+(c.live/c.cmodel.maxlive)*100f+"%");

    llocked=new GuiLabel(0.33f,0.45f,true);
    llocked.setPivot(PivotPosition.Center);
    llocked.setFontColor(0xffffffff);
    llocked.setText("locked?");
    clocked=new GuiLabel(0.67f,0.45f,true);
    clocked.setPivot(PivotPosition.Center);
    clocked.setFontColor(0xffffffff);
    clocked.setText(c.locked?"true":"false");

    lposition=new GuiLabel(0.33f,0.40f,true);
    lposition.setPivot(PivotPosition.Center);
    lposition.setFontColor(0xffffffff);
    lposition.setText("position");
    cposition=new GuiLabel(0.67f,0.40f,true);
    cposition.setPivot(PivotPosition.Center);
    cposition.setFontColor(0xffffffff);
    cposition.setText(c.model.getPosition().toString());

    // Sits half a row below the position value and a little to its right.
    bgoto=new GuiLabel(0.7f,0.375f,true);
    bgoto.setPivot(PivotPosition.Center);
    bgoto.setFontColor(0xff0000ff);
    bgoto.setFontSize(16);
    bgoto.setClickable(true);
    bgoto.setText("(go there)");

    bback=new GuiLabel(0.13f,0.85f,true);
    bback.setPivot(PivotPosition.Center);
    bback.setFontColor(0xff0000ff);
    bback.setFontSize(45);
    bback.setClickable(true);
    bback.setText("<-");
  }

  @Override
  @SuppressWarnings("deprecation")
  public void addGUI()
  {
    // Every addGUI needs a matching removeGUI, because the listener is registered here and
    // unregistered only there.
    plugin.registerEventListener(this);
    p.setMouseCursorVisible(true);
    // 1 = escape, 14 = backspace
    p.disableClientsideKeys(new int[]{1});
    // Disabled on the client so that escape and backspace reach onPlayerKey instead of doing their
    // usual client action; removeGUI enables both again.
    p.disableClientsideKeys(new int[]{14});
    // Without this the server receives no key events for this player, so onPlayerKey would never
    // fire.
    p.setListenForKeyInput(true);
    p.addGuiElement(panel);
    p.addGuiElement(lname);
    p.addGuiElement(cname);
    p.addGuiElement(lid);
    p.addGuiElement(cid);
    p.addGuiElement(lowner);
    p.addGuiElement(cowner);
    p.addGuiElement(ldriver);
    p.addGuiElement(cdriver);
    p.addGuiElement(lfuel);
    p.addGuiElement(cfuel);
    p.addGuiElement(llive);
    p.addGuiElement(clive);
    p.addGuiElement(llocked);
    p.addGuiElement(clocked);
    p.addGuiElement(lposition);
    p.addGuiElement(cposition);
    p.addGuiElement(bgoto);
    p.addGuiElement(bback);
  }

  @Override
  @SuppressWarnings("deprecation")
  public void removeGUI()
  {
    // Undoes the cursor and key changes made in addGUI and stops the handlers.
    p.setMouseCursorVisible(false);
    p.enableClientsideKeys(new int[]{1});
    p.enableClientsideKeys(new int[]{14});
    plugin.unregisterEventListener(this);
    p.removeGuiElement(panel);
    p.removeGuiElement(lname);
    p.removeGuiElement(cname);
    p.removeGuiElement(lid);
    p.removeGuiElement(cid);
    p.removeGuiElement(lowner);
    p.removeGuiElement(cowner);
    p.removeGuiElement(ldriver);
    p.removeGuiElement(cdriver);
    p.removeGuiElement(lfuel);
    p.removeGuiElement(cfuel);
    p.removeGuiElement(llive);
    p.removeGuiElement(clive);
    p.removeGuiElement(llocked);
    p.removeGuiElement(clocked);
    p.removeGuiElement(lposition);
    p.removeGuiElement(cposition);
    p.removeGuiElement(bgoto);
    p.removeGuiElement(bback);
  }

  @EventMethod
  public void onPlayerKey(PlayerKeyEvent evt)
  {
    // Escape closes everything. Backspace closes this screen and returns to the parent. Only this
    // screen's player's keys count.
    if(evt.getPlayer()!=p)
    {
      return;
    }
    if(evt.getKeyCode()==1)
    {
      removeGUI();
    }
    else if(evt.getKeyCode()==14)
    {
      // Removing first lets the parent's addGUI run last, so the parent's cursor and key settings
      // are the ones left in effect.
      removeGUI();
      parent.addGUI();
    }
  }

  @EventMethod
  public void onPlayerGuiElementClick(PlayerGuiElementClickEvent evt)
  {
    // Players are compared by reference; clicks from any other player are ignored.
    if(evt.getPlayer()==p)
    {
      if(evt.getGuiElement()==bback)
      {
        removeGUI();
        parent.addGUI();
      }
      else if(evt.getGuiElement()==bgoto)
      {
        // A denied goto only sends the message and leaves this screen open.
        if(plugin.cnf.gotocar==Config.Perm.NONE)
        {
          p.sendTextMessage("[#ff0000]Disabled on this server!");
          return;
        }
        if(plugin.cnf.gotocar==Config.Perm.ADMIN&&!p.isAdmin())
        {
          p.sendTextMessage("[#ff0000]Only admins are allowed to do that!");
          return;
        }
        removeGUI();
        // The car's position is read at click time, so it is current even if the car moved after
        // the screen opened.
        p.setPosition(new Vector3f(c.model.getPosition()));
      }
      else if(evt.getGuiElement()==cname)
      {
        removeGUI();
        // This screen is passed as the parent of the model screen.
        new CarmodelInfoGui(plugin,p,c.cmodel,this);
      }
    }
  }
}
