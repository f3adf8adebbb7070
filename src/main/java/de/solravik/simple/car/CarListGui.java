/*
 * Lists the car types found as .car files in the plugin's assets folder for one player, twenty per
 * page, and opens a model info screen for the type clicked. The constructor checks the carlist
 * permission, collects the type names, and then builds and shows the screen. Paging changes the
 * label texts in place through updatePage, which removes the whole screen and adds it again.
 * Escape closes the list, and no parent screen is shown after it.
 */
package de.solravik.simple.car;

import java.io.File;
import java.util.ArrayList;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.gui.PlayerGuiElementClickEvent;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiPanel;
import net.risingworld.api.gui.PivotPosition;
import net.risingworld.api.objects.Player;

public class CarListGui extends GUI
{
  public CarListGui(Player p, SimpleCar plugin)
  {
    if(plugin.cnf.carlist==Config.Perm.NONE)
    {
      p.sendTextMessage("[#ff0000]Disabled on this server!");
      return;
    }
    if(plugin.cnf.carlist==Config.Perm.ADMIN&&!p.isAdmin())
    {
      p.sendTextMessage("[#ff0000]Only admins are allowed to do that!");
      return;
    }
    this.plugin=plugin;
    this.p=p;
    cartypes=new ArrayList<String>();
    // Names keep the order listFiles gives, which Java does not specify; a file "jeep.car" becomes
    // the name "jeep".
    for(File f:new File(plugin.getPath()+"/assets/").listFiles())
    {
      if(f.getName().endsWith(".car"))
      {
        cartypes.add(f.getName().substring(0,f.getName().length()-4));
      }
    }
    initGUI();
    addGUI();
  }

  public SimpleCar plugin;
  public Player p;

  public GuiPanel panel;

  public GuiLabel[] labels;
  public GuiLabel lnext;
  public GuiLabel lprevious;

  public int page;

  public ArrayList<String> cartypes;

  @Override
  public void initGUI()
  {
    panel=new GuiPanel(0.5f,0.5f,true,0.8f,0.8f,true);
    panel.setPivot(PivotPosition.Center);
    panel.setColor(0x090909cc);

    labels=new GuiLabel[20];
    for(int i=0;i<20;i++)
    {
      // Slots 0 to 9 form the left column at x 0.33 and slots 10 to 19 the right column at 0.66,
      // each going down from y 0.75 in steps of 0.05; slot 13 sits at 0.66, 0.60. The first fill
      // is page 0, since page starts at 0.
      GuiLabel l=new GuiLabel(0.33f*((i/10)+1),0.75f-(0.05f*(i%10)),true);
      l.setPivot(PivotPosition.Center);
      l.setClickable(true);
      // A single space marks an empty slot, which is not shown: addGUI and removeGUI skip labels
      // with that text.
      if(i<cartypes.size()) l.setText(cartypes.get(i));
      else l.setText(" ");
      labels[i]=l;
    }

    lprevious=new GuiLabel(0.2f,0.22f,true);
    lprevious.setPivot(PivotPosition.Center);
    lprevious.setFontColor(0xff0000ff);
    lprevious.setText("<-PREVIOUS");
    lprevious.setClickable(true);

    lnext=new GuiLabel(0.8f,0.22f,true);
    lnext.setPivot(PivotPosition.Center);
    lnext.setFontColor(0xff0000ff);
    lnext.setText("NEXT->");
    lnext.setClickable(true);
  }

  @Override
  @SuppressWarnings("deprecation")
  public void addGUI()
  {
    plugin.registerEventListener(this);
    p.setMouseCursorVisible(true);
    // 1 = escape
    p.disableClientsideKeys(new int[]{1});
    p.setListenForKeyInput(true);
    p.addGuiElement(panel);
    for(GuiLabel l:labels)
    {
      if(!l.getText().equals(" "))
        p.addGuiElement(l);
    }
    p.addGuiElement(lprevious);
    p.addGuiElement(lnext);
  }

  @Override
  @SuppressWarnings("deprecation")
  public void removeGUI()
  {
    p.setMouseCursorVisible(false);
    p.enableClientsideKeys(new int[]{1});
    plugin.unregisterEventListener(this);
    p.removeGuiElement(panel);
    for(GuiLabel l:labels)
    {
      if(!l.getText().equals(" "))
        p.removeGuiElement(l);
    }
    p.removeGuiElement(lprevious);
    p.removeGuiElement(lnext);
  }

  @EventMethod
  public void onPlayerKey(PlayerKeyEvent evt)
  {
    // Escape only closes this screen and opens nothing else.
    if(evt.getPlayer()==p&&evt.getKeyCode()==1)
    {
      removeGUI();
    }
  }

  @EventMethod
  public void onPlayerGuiElementClick(PlayerGuiElementClickEvent evt)
  {
    if(evt.getPlayer()==p)
    {
      if(lprevious==evt.getGuiElement())
      {
        page--;
        // Clamped so that paging back from page 0 stays on page 0.
        if(page<0) page=0;
        updatePage();
      }
      else if(lnext==evt.getGuiElement())
      {
        // With no types, (0-1)/20 is 0 under Java integer division, so page stays 0.
        page++;
        // The last page index is (size-1)/20, e.g. 45 types allow pages 0 to 2 and 40 types 0 to 1.
        if(page>(cartypes.size()-1)/20) page=(cartypes.size()-1)/20;
        updatePage();
      }
      else
        for(GuiLabel l:labels)
        {
          if(evt.getGuiElement()==l)
          {
            // If the file is missing, read only sends a message and returns, so the info screen
            // still opens with the model's defaults and the clicked name.
            removeGUI();
            CarModel cm=new CarModel();
            cm.read(l.getText(),plugin,p);
            new CarmodelInfoGui(plugin,p,cm,this);
          }
        }
    }
  }

  /**
   * Takes the shown labels off the screen, refills all 20 slots for the current page (slots past
   * the end of the list get the empty marker) and shows again only the filled ones.
   */
  public void updatePage()
  {
    // This must run before the texts change, because removeGUI picks which labels to take off by
    // their current text; otherwise a slot turning from a name into the marker would stay on
    // screen.
    removeGUI();
    for(int i=0;i<20;i++)
      if((page*20)+i<cartypes.size())
        labels[i].setText(cartypes.get((page*20)+i));
      else
        labels[i].setText(" ");
    addGUI();
  }
}
