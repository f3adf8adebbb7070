/*
 * Holds the settings of one car type, with defaults in the field initializers. The settings are
 * filled either by the full constructor or by read, which parses the type's .car file from the
 * plugin's assets folder. Both paths then derive maxdps from tc and maxbps, except when read finds
 * no file, so any later change to tc or maxbps needs maxdps computed again. The file holds one
 * key:value pair per line, and tr and td are two more ways to set tc.
 */
package de.solravik.simple.car;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import net.risingworld.api.objects.Player;

public class CarModel
{
  /**
   * Keeps the initializer defaults; name stays null and maxdps stays 0 until read runs.
   */
  public CarModel()
  {

  }

  /**
   * Fields these parameters do not cover (xcorrect, zcorrect, rxcorrect, rycorrect, rzcorrect,
   * smodel, stexture, scale and lighting_enabled) keep their defaults.
   */
  public CarModel(String name, float maxbps, float tc, float driverx, float drivery, float driverz, float accelbps, float backbps, float brakebps, float frictionbps, float maxlive, float livetexty, float maxfuel, float fuelconsumption, float bounce, float mass, float height, float frontx, float frontz, float backx, float backz, float ycorrect, float leavex, float leavey, float leavez)
  {
    this.name=name;
    this.maxbps=maxbps;
    this.driverx=driverx;
    this.drivery=drivery;
    this.driverz=driverz;
    this.leavex=leavex;
    this.leavey=leavey;
    this.leavez=leavez;
    this.ycorrect=ycorrect;
    this.tc=tc;
    this.maxlive=maxlive;
    this.livetexty=livetexty;
    this.maxfuel=maxfuel;
    this.fuelconsumption=fuelconsumption;
    this.bounce=bounce;
    this.mass=mass;
    this.height=height;
    this.frontx=frontx;
    this.frontz=frontz;
    this.backx=backx;
    this.backz=backz;
    this.accelbps=accelbps;
    this.backbps=backbps;
    this.brakebps=brakebps;
    this.frictionbps=frictionbps;
    // With the defaults tc 12 and maxbps 6 this is 360/2 = 180. Float division does not throw:
    // maxbps 0 makes tc/maxbps infinite and maxdps 0, and tc 0 makes maxdps infinite.
    this.maxdps=360/(tc/maxbps);
  }

  public String name;
  public float maxfuel=100f;
  public float fuelconsumption=1f;
  public float maxlive=100f;
  public float livetexty=3f;
  public float xcorrect=0f;
  public float ycorrect=0f;
  public float zcorrect=0f;
  public float maxbps=6f;
  /**
   * Has no initializer, so it is 0 until a constructor or read sets it.
   */
  public float maxdps;
  public float tc=12f;
  public float driverx=0f;
  public float drivery=0f;
  public float driverz=0f;
  public float leavex=0f;
  public float leavey=0f;
  public float leavez=0f;
  public float accelbps=3f;
  public float backbps=2f;
  public float brakebps=4f;
  public float frictionbps=0.25f;
  public float bounce=0.25f;
  public float mass=1000f;
  public float frontx=0f;
  public float frontz=0f;
  public float backx=0f;
  public float backz=0f;
  public float height=3f;
  /**
   * smodel and stexture stay null unless the file has model and texture lines.
   */
  public String smodel;
  public String stexture;
  public float scale=1f;
  public float rxcorrect=0f;
  public float rycorrect=0f;
  public float rzcorrect=0f;
  public boolean lighting_enabled=true;

  public void read(String name, SimpleCar plugin, Player p)
  {
    // name is set even when the file turns out to be missing.
    this.name=name;
    File carfile=new File(plugin.getPath()+"/assets/"+name+".car");
    if(!carfile.exists())
    {
      p.sendTextMessage("[#ff0000]GIVEN CAR TYPE DOESN'T EXIST!");
      // Returning here skips the maxdps step at the end, so maxdps keeps its earlier value.
      return;
    }
    try(BufferedReader br=new BufferedReader(new FileReader(carfile)))
    {
      String line="";
      while((line=br.readLine())!=null)
      {
        // Only lines that split into exactly two parts are used: "a:b:c" gives three parts, a
        // blank line one part, and "scale:" one part, since split drops trailing empty strings.
        String[] sp=line.split(":");
        if(sp.length==2)
        {
          // Keys must match exactly, case and spaces included, and unknown keys are ignored. A key
          // that appears twice keeps its last value.
          switch(sp[0])
          {
            case "model":
              smodel=sp[1];
              break;
            case "texture":
              stexture=sp[1];
              break;
            case "scale":
              scale=Float.parseFloat(sp[1]);
              break;
            case "driverx":
              driverx=Float.parseFloat(sp[1]);
              break;
            case "drivery":
              drivery=Float.parseFloat(sp[1]);
              break;
            case "driverz":
              driverz=Float.parseFloat(sp[1]);
              break;
            case "leavex":
              leavex=Float.parseFloat(sp[1]);
              break;
            case "leavey":
              leavey=Float.parseFloat(sp[1]);
              break;
            case "leavez":
              leavez=Float.parseFloat(sp[1]);
              break;
            case "xcorrect":
              xcorrect=Float.parseFloat(sp[1]);
              break;
            case "ycorrect":
              ycorrect=Float.parseFloat(sp[1]);
              break;
            case "zcorrect":
              zcorrect=Float.parseFloat(sp[1]);
              break;
            case "rxcorrect":
              rxcorrect=Float.parseFloat(sp[1]);
              break;
            case "rycorrect":
              rycorrect=Float.parseFloat(sp[1]);
              break;
            case "rzcorrect":
              rzcorrect=Float.parseFloat(sp[1]);
              break;
            case "maxbps":
              maxbps=Float.parseFloat(sp[1]);
              break;
            case "tc":
              tc=Float.parseFloat(sp[1]);
              break;
            case "tr":
              // tr, td and tc all set tc, so whichever comes last in the file wins; tr:2 gives
              // 2·π·2 ≈ 12.566, and td:4 gives the same value, which with maxbps 6 makes maxdps
              // about 171.9.
              tc=2*(float)Math.PI*Float.parseFloat(sp[1]);
              break;
            case "td":
              tc=(float)Math.PI*Float.parseFloat(sp[1]);
              break;
            case "accelbps":
              accelbps=Float.parseFloat(sp[1]);
              break;
            case "backbps":
              backbps=Float.parseFloat(sp[1]);
              break;
            case "brakebps":
              brakebps=Float.parseFloat(sp[1]);
              break;
            case "frictionbps":
              frictionbps=Float.parseFloat(sp[1]);
              break;
            // The file keys live and fuel fill maxlive and maxfuel.
            case "live":
              maxlive=Float.parseFloat(sp[1]);
              break;
            case "livetexty":
              livetexty=Float.parseFloat(sp[1]);
              break;
            case "fuel":
              maxfuel=Float.parseFloat(sp[1]);
              break;
            case "fuelconsumption":
              fuelconsumption=Float.parseFloat(sp[1]);
              break;
            case "bounce":
              bounce=Float.parseFloat(sp[1]);
              break;
            case "mass":
              mass=Float.parseFloat(sp[1]);
              break;
            case "height":
              height=Float.parseFloat(sp[1]);
              break;
            case "frontx":
              frontx=Float.parseFloat(sp[1]);
              break;
            case "frontz":
              frontz=Float.parseFloat(sp[1]);
              break;
            case "backx":
              backx=Float.parseFloat(sp[1]);
              break;
            case "backz":
              backz=Float.parseFloat(sp[1]);
              break;
            case "lighting_enabled":
              // Any value other than exactly true or false leaves the field as it was.
              if(sp[1].equals("true"))
                lighting_enabled=true;
              else if(sp[1].equals("false"))
                lighting_enabled=false;
              break;
          }
        }
      }
    }
    catch(IOException|NumberFormatException ex)
    {
      // Fields read before the error, or before a value that is no number, keep their new values.
      p.sendTextMessage("UNABLE TO READ GIVEN CAR TYPES PROPERTIES!");
    }
    // As in the full constructor, from the tc and maxbps just read.
    maxdps=360/(tc/maxbps);
  }
}
