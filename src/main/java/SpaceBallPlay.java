/*
 * Runs one stage of a grid game on a 128x160 canvas: a snake-like body moves one cell per tick
 * over a 16x16 map, eats coloured balls and clears matching groups at its tail. The first paint
 * starts a thread that loads images and builds the stage, showing a cycling loading frame between
 * loads. That thread then starts a second thread, which sleeps 250 ms before each gameOn() call.
 * gameOn() runs the ready countdown, the stage clock and the event balls, moves the head through
 * playGame() and repaints; paint() draws the prebuilt background, the status bar and the pieces,
 * and shifts the body trail after each move. stageMap is shared by placement, collision and eating
 * through cell codes: 0 empty, 1 wall, 2 to 6 ball colour plus two, 7 event ball. A wall, a body
 * hit, the clock running out or the last ball eaten ends the stage with a GameOver screen, after
 * which init() drops the resources.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mmpp.media.BackLight;
import mmpp.media.MediaPlayer;
import mmpp.media.Vibration;

/**
 * paint() and keyPressed() run on the display's event thread while gameOn() runs on the loop
 * thread, and both work on the same fields; serviceRepaints() in gameOn() makes the loop wait
 * until each repaint has been drawn.
 */
public class SpaceBallPlay extends Canvas implements Runnable, CommandListener {

  //==============================================================

  //Global variable

  SpaceBall sb;

  /**
   * Source for ball and event-ball positions and kinds; Math.abs(nextInt() % 16) gives 0 to 15,
   * since the remainder lies between -15 and 15.
   */
  Random random;

  /**
   * Index is the ball colour, so a map cell holding code c shows imgBall[c - 2]. Body segments are
   * stored as these same Image references, and colours are compared by reference.
   */
  Image[] imgBall = new Image[5];

  /**
   * Pieces of the time bar; checkTime() draws the first n of them at the matching timePosition
   * entries.
   */
  Image[] imgTimeStatus = new Image[6];

  /**
   * stage % 5 picks the floor tile, so stage 1 uses tile 1 and stage 5 uses tile 0.
   */
  Image[] imgTile = new Image[5];

  /**
   * Ready countdown frames, picked by readyTerm % 3.
   */
  Image[] imgReady = new Image[3];

  /**
   * playGame() puts the head image for the current course into vLength slot 0 on each move.
   */
  Image imgHeadUp, imgHeadLeft, imgHeadRight, imgHeadDown, imgHeartLive,

         imgHeartDead, imgInterface, imgWallBlock, imgStage, imgScore, imgLength,

          imgTime, imgEventBall, imgPause, imgCapture;

  /**
   * Body as a list of images: element 0 is the head, elements 1 to 3 are the starting segments of
   * colour 0, and eaten balls are appended at the tail. Each eaten ball appends at most one
   * element and a stage holds at most 20 balls, so the size stays within the 24 trail slots of
   * headPositionX/Y.
   */
  Vector vLength;

  /**
   * Holds only loop threads; the loading thread that paint() starts is never stored here.
   */
  Thread thread;

  /**
   * Draws into imgCapture; whatever loadResource() draws here becomes the static background that
   * paint() copies every frame.
   */
  Graphics captureGraphics;

  Font font;

  //셋팅될 스테이지와, 에너지, 점수

  int stage, energy, score;

  //길이 변수

   int

    longLength = 0; 

 //X,Y 좌표

   int[]

    groundPositionX = new int[16], groundPositionY = new int[16];

  //스테이지 마다 제한시간

  int[]

    stageTime = {105, 105, 99, 99, 93, 93, 87, 87, 81, 81,

                 75, 75, 69, 69, 66,  66, 60, 60, 57,  57 };

  //스테이지 마다 등장하는 공의 수(Max)와 허용되는 길이(Min)

   int[]

    stageBallMax = { 15, 16, 17, 17, 18, 18, 19, 19, 20, 20,

                     20, 20, 20, 20, 20,  20, 20, 20, 20,  20 },

    stageBallMin = { 15, 15, 15, 15, 14, 14, 13, 13, 12, 12,

                     11, 11, 10, 10, 10,  10, 10, 10, 10,  10 };

  //시간바의 위치값

    int[][]

    timePosition = {{5, 7 , 15, 23, 29, 33}, {142, 135, 133, 133, 135, 143}};

  //시작 할때의 초기 X,Y 값

  int startPositionX = 1, startPositionY = 11;

  //레디 화면이 사라지는 시간

  int readyTerm = 6;

  //1초당 갱신되는 값

  int threadTerm = 3;

  //Ready 상태(1)에서 게임 진행(0)으로 변환

  int gameStart = 1;

  /**
   * coursePosition is 1 up, 2 left, 5 right, 6 down; opposite directions sum to 7, and
   * keyPressed() refuses a turn into the opposite one.
   */
  int coursePosition, pausePosition;

  // 15,15 마지막 범위

  int positionLimitX = 15, positionLimitY = 15;

  //길이 parameter

  int[]

   headPositionX = new int[24], headPositionY = new int[24];

  int gameOverStatus;

  /**
   * Reason codes passed to GameOver as its fourth argument.
   */
  final int HITWALL = 1, HITBODY = 2, LONGLENGTH = 3, TIMEOVER =4, GAMEOVER = 5, GAMECLEAR =6;

  /**
   * Stage clock in units of three loop ticks; it counts up toward stageTime[stage-1], and more
   * time-bar pieces show as it grows.
   */
  int time;

  /**
   * keyValue lets one key through per tick: gameOn() sets it after each move and keyPressed()
   * clears it. moved tells paint() to shift the trail once, and threadStatus is the loop condition
   * in run().
   */
  boolean  threadStatus = true, keyValue = false, pause = false, moved = false;

  /**
   * stageBall rows are [active flag, colour 0..4, x, y], one per ball of the stage; stageMap is
   * indexed [y][x] and holds the cell codes.
   */
  int[][] stageBall, stageMap;

  /**
   * Event ball as [active flag, kind 0..3, x, y]; the kind chooses its effect in eatBall().
   */
  int[] eventBall= new int[] {0,0,0,0};


//음악과 진동, 불빛변수들

  MediaPlayer mpStart, mpBallRemove, mpDanger, mpEatBall;

  Vibration vib;

  BackLight bl;

  /**
   * Three loading frames; num selects the one drawn next.
   */
  Image[] load = new Image[3];

  int num = 0;

  /**
   * drawLoading switches paint() from the loading frame to the game. loadImage makes only the
   * first paint() start a thread. threadStart sends that first thread into loadResource() and
   * every later one into the loop.
   */
  boolean  drawLoading = true, loadImage = true, threadStart = true;

  Command cmdMenu;


  //--------------------------------------------------------------------

  //생성자

  public SpaceBallPlay(SpaceBall sb, int stage, int energy, int score) {

    //공유하는 infomation들을 불러와줌

    this.sb = sb;

    // stage is 1-based; every per-stage table is read with stage - 1.
    this.stage = stage;

    this.energy = energy;

    this.score = score;

//lodaing bar를 위한 이미지들

    try {

      // The loading frames are loaded here because paint() shows them while loadResource() runs; a
      // failed load leaves its entry null and the exception is swallowed.
      for(int i=0; i<3; i++) {

        load[i] = Image.createImage("/img/load" + i + ".png");

      }

    } catch (Exception e) {}

   //Command 리스너 설정

    this.setCommandListener(this);

  //Canvas상의 메뉴 버튼

    cmdMenu = new Command("Menu", Command.SCREEN, 1);

  //음악 파일 로딩

    mpStart = new MediaPlayer();

    mpBallRemove = new MediaPlayer();

    mpDanger = new MediaPlayer();

    mpEatBall = new MediaPlayer();

    //진동 설정

    vib = new Vibration();

    //백라이트 설정

    bl = new BackLight();

    BackLight.on(0);

  }

  //-----------------------------------------------------------------------------------------

  //리소스 로딩작업

  private void loadResource() {

    // Each repaint()/serviceRepaints() pair between loads shows the next loading frame. A failed
    // load skips the rest of this block, but the stage setup below still runs.
    try {

      //블록 리소스 5개 로딩

      for(int i=0; i<5; i++) {

        imgBall[i] = Image.createImage("/img/ball" + i + ".png");

        imgTile[i] = Image.createImage("/img/tile" + i + ".png");



        this.repaint();

        this.serviceRepaints();

      }



      //남은시간에 따른 이미지 6개

      for(int i=0; i<6; i++) {

        // An extra loading frame halfway through the six time-bar images.
        if(i == 3) {

          this.repaint();

          this.serviceRepaints();

        }

        imgTimeStatus[i] = Image.createImage("/img/state" + i + ".png");

      }



      this.repaint();

      this.serviceRepaints();



      //Ready GO!!!

      for(int i=0; i<3; i++) {

        if(i == 2) {

          this.repaint();

          this.serviceRepaints();

        }

        imgReady[i] = Image.createImage("/img/ready" + i + ".png");

      }



      //실제벽 이미지

      imgWallBlock = Image.createImage("/img/wallblock.png");



      this.repaint();

      this.serviceRepaints();



      //방향에 따른 머리이미지

      imgHeadUp = Image.createImage("/img/headup.png");

      imgHeadLeft = Image.createImage("/img/headleft.png");



      this.repaint();

      this.serviceRepaints();



      //방향에 따른 머리이미지

      imgHeadRight = Image.createImage("/img/headright.png");

      imgHeadDown = Image.createImage("/img/headdown.png");



      this.repaint();

      this.serviceRepaints();



      //하트의 이미지 살아있는거, 죽어있는거

      imgHeartLive = Image.createImage("/img/heart_live.png");

      imgHeartDead = Image.createImage("/img/heart_dead.png");



      this.repaint();

      this.serviceRepaints();



      //게임 하단의 Window

      imgInterface = Image.createImage("/img/interfacewin.png");

      imgLength = Image.createImage("/img/length_img.png");



      this.repaint();

      this.serviceRepaints();



      //게임 하단의 Window

      imgScore = Image.createImage("/img/score_img.png");

      imgStage = Image.createImage("/img/stage_img.png");



      this.repaint();

      this.serviceRepaints();



      imgTime = Image.createImage("/img/timewindow1.png");

      imgEventBall = Image.createImage("/img/img_specialball.png");



      this.repaint();

      this.serviceRepaints();



      //일시정지

      imgPause = Image.createImage("/img/pause.png");

      // Blank mutable image the size of the whole screen, used as the background buffer.
      imgCapture = Image.createImage(128, 160);



      this.repaint();

      this.serviceRepaints();

    } catch (Exception e) {

    }





    //게임 배경 + 블록 설정

    //게임에서 등장하는 공의 개수를 stage별로 다르게 설정

    //즉 등장해야 할 공의 종류

    stageBall = new int[stageBallMax[stage-1]][4];

    vLength = new Vector();



    //시작할 때 머리부분 설정

    for(int i=0; i<24; i++) {

      headPositionX[i] = 0;

      headPositionY[i] = 0;

    }



    // StageMap supplies the 16x16 grid of cell codes for this stage; the balls are then written
    // into the same grid.
    stageMap = (new StageMap()).map(stage);



    //맵크기 지정(16*16)

    for(int i=0; i<16; i++) {

      // Each cell is 8 pixels, so the 16x16 grid fills the 128x128 play area above the status bar;
      // cell 15 starts at pixel 120.
      groundPositionX[i] = 8 * i;

      groundPositionY[i] = 8 * i;

    }



    //머리이미지 각각 설정한 후

    vLength.addElement(imgHeadUp);

    // Three colour-0 segments give a starting body of four elements, which eatBall() treats as the
    // base length.
    vLength.addElement(imgBall[0]);

    vLength.addElement(imgBall[0]);

    vLength.addElement(imgBall[0]);



    // ballSetting() needs both random and the loaded stageMap, so it runs after both exist.
    random = new Random();

    //랜덤한 공이 생성

    ballSetting();

    captureGraphics = imgCapture.getGraphics();



    //실제로 움직이는 맵을 그려놓은것

    for(int j=0; j<8; j++) {

      for(int k=0; k<8; k++) {

        // 8x8 tiles of 16 pixels cover the play area.
        captureGraphics.drawImage(imgTile[stage%5], 16*k, 16*j, Graphics.TOP | Graphics.LEFT);

      }

    }



    //하단 바 그리기

    captureGraphics.drawImage(imgInterface, 0, 128, Graphics.TOP | Graphics.LEFT);

    captureGraphics.drawImage(imgTime, 2, 131, Graphics.TOP | Graphics.LEFT);

    captureGraphics.drawImage(imgScore, 42, 133, Graphics.TOP | Graphics.LEFT);

    captureGraphics.drawImage(imgStage, 42, 145, Graphics.TOP | Graphics.LEFT);

    captureGraphics.drawImage(imgLength, 99, 132, Graphics.TOP | Graphics.LEFT);



    // Walls are painted into the background only from stage 2 on; collisions still read stageMap
    // at every stage.
    if(stage != 1) {

      for(int i=0; i<16; i++) {

        for(int j=0; j<16; j++) {

          if(stageMap[i][j] == 1) {

            captureGraphics.drawImage(imgWallBlock, groundPositionX[j], groundPositionY[i],

                                      Graphics.TOP | Graphics.LEFT);

          }

        }

      }

    }



    // Trail slots 1 to 3 start straight below the start cell (1, 11), the same cells ballSetting()
    // keeps free and the ready drawing in gamePlay() uses.
    headPositionX[1] = startPositionX;

    headPositionY[1] = startPositionY + 1;

    headPositionX[2] = startPositionX;

    headPositionY[2] = startPositionY + 2;

    headPositionX[3] = startPositionX;

    headPositionY[3] = startPositionY + 3;



    //font 종류

    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);



    mpStart.setMediaLocation("/midi/start.mid");

    mpBallRemove.setMediaLocation("/midi/ballremove.mid");

    mpDanger.setMediaLocation("/midi/danger.mid");

    mpEatBall.setMediaLocation("/midi/eatball.mid");



    // drawLoading is turned off before this repaint, so the first game frame replaces the loading
    // screen.
    drawLoading = false;

    this.repaint();

    this.serviceRepaints();

    //Menu 생성

    this.addCommand(cmdMenu);



    // The loading thread has already cleared threadStart, so this thread takes the loop branch in
    // run().
    thread = new Thread(this);

    thread.start();

    mpStart.start();

  }

  //----------------------------------------------------------------------------------

  //화면에 보여지는 공들 초기화

  private void ballSetting() {

    // Places stageBallMax[stage-1] balls, the count still to eat, into rows 0 onward of stageBall.
    // A rejected cell, one that is not empty or is one of (1, 11) to (1, 14), only costs another
    // draw, since i-- repeats the same row. Example: drawing (1, 12) is rejected; drawing (4, 7)
    // with colour 3 on an empty cell sets the row to [1, 3, 4, 7] and the map cell to 5.
    int positionX, positionY, random_ball;



    for(int i=0; i<stageBallMax[stage-1]; i++) {

      positionX = Math.abs( random.nextInt() % 16);

      positionY = Math.abs( random.nextInt() % 16);

      random_ball = Math.abs( random.nextInt() % 5);



      //시작 위치의 몸통 자리(1, 11~14)는 제외

      if( stageMap[positionY][positionX] == 0 &&

          !(positionX == 1 && (positionY == 11 || positionY == 12 ||

          positionY == 13 || positionY == 14)) ) {

        stageBall[i][0] = 1;

        stageBall[i][1] = random_ball;

        stageBall[i][2] = positionX;

        stageBall[i][3] = positionY;

        stageMap[positionY][positionX] = random_ball + 2;

      } else {

        i--;

      }

    }

  }

  //----------------------------------------------------------------

  public void paint(Graphics g) {

    // Only the first paint starts a thread, and it becomes the loading thread because threadStart
    // is still true.
    if (loadImage) {

      loadImage = false;

      new Thread(this).start();

    }



    if (drawLoading) {

      //화면에 로딩이미지들을 출력하기위한 부분

      g.setColor(0x000080);

      g.fillRect(0, 0, 128, 160);

      // num advances on every loading paint, so each forced repaint in loadResource() shows the
      // next of the three frames.
      g.drawImage(load[num], 64, 80, Graphics.VCENTER | Graphics.HCENTER);



      //이미지를 번갈아 보여주기 위해서 아래와같이 구현

      switch(num) {

        case 0 : num = 1;

        break;

        case 1 : num = 2;

        break;

        case 2 : num = 0;

        break;

      }



      } else {

        // The background already holds tiles, walls and status frames, so each frame adds only the
        // changing parts; the pause image is drawn last so it sits on top.
        g.drawImage(imgCapture, 0, 0, Graphics.TOP | Graphics.LEFT);

        checkTime(g);

        drawNumber(g);

        drawEnergy(g);

        gamePlay(g);

        //pause되었을 경우 처리

        if(pause)

          g.drawImage(imgPause, 64, 64, Graphics.VCENTER | Graphics.HCENTER);

    }

  }

  //-------------------------------------------------------------------------------------------

  private void checkTime(Graphics g) {

    //남은 시간에 따라 화면에 보여지는 시간 바의 이미지 수를 달리

    if(time >= stageTime[stage-1]/7) {

      // Time is split into sevenths of stageTime, and once n sevenths have passed, for n from 1 to
      // 6, the first n pieces are drawn. Example stage 1: 105 / 7 = 15, so time 0 to 14 draws
      // none, 30 to 44 draws two, and 90 to 104 draws all six. Integer division drops the
      // remainder: for 99, 99 / 7 = 14, so six pieces show from 84 on.
      if(time < (stageTime[stage-1]/7)*2) {

        g.drawImage(imgTimeStatus[0], timePosition[0][0], timePosition[1][0], g.TOP | g.LEFT);

      } else if(time < (stageTime[stage-1]/7)*3) {

        g.drawImage(imgTimeStatus[0], timePosition[0][0], timePosition[1][0], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[1], timePosition[0][1], timePosition[1][1], g.TOP | g.LEFT);

      } else if(time < (stageTime[stage-1]/7)*4) {

        g.drawImage(imgTimeStatus[0], timePosition[0][0], timePosition[1][0], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[1], timePosition[0][1], timePosition[1][1], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[2], timePosition[0][2], timePosition[1][2], g.TOP | g.LEFT);

      } else if(time < (stageTime[stage-1]/7)*5) {

        g.drawImage(imgTimeStatus[0], timePosition[0][0], timePosition[1][0], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[1], timePosition[0][1], timePosition[1][1], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[2], timePosition[0][2], timePosition[1][2], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[3], timePosition[0][3], timePosition[1][3], g.TOP | g.LEFT);

      } else if(time < (stageTime[stage-1]/7)*6) {

        g.drawImage(imgTimeStatus[0], timePosition[0][0], timePosition[1][0], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[1], timePosition[0][1], timePosition[1][1], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[2], timePosition[0][2], timePosition[1][2], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[3], timePosition[0][3], timePosition[1][3], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[4], timePosition[0][4], timePosition[1][4], g.TOP | g.LEFT);

      } else if(time < stageTime[stage-1]) {

        g.drawImage(imgTimeStatus[0], timePosition[0][0], timePosition[1][0], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[1], timePosition[0][1], timePosition[1][1], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[2], timePosition[0][2], timePosition[1][2], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[3], timePosition[0][3], timePosition[1][3], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[4], timePosition[0][4], timePosition[1][4], g.TOP | g.LEFT);

        g.drawImage(imgTimeStatus[5], timePosition[0][5], timePosition[1][5], g.TOP | g.LEFT);

      }

    }

  }

  //-------------------------------------------------------------------------------------------

  //아래의 여러 상태들을 보여주는 기능들(점수, 스테이지, 길이)

  private void drawNumber(Graphics g) {

    g.setColor(255, 255, 255);

    g.setFont(font);



    //점수

    String check = Integer.toString(score);

    // Scores from 0 to 999 are zero-padded to four digits, e.g. 7 becomes 0007 and 250 becomes
    // 0250; larger scores print as they are.
    if(score >= 100 && score < 1000) {

      check = "0" + check;

    } else if(score>= 10 && score < 100) {

      check = "00" + check;

    } else if(score >= 0 && score < 10) {

      check = "000" + check;

    }

    g.drawString(check, 68, 129, Graphics.TOP | Graphics.LEFT);

    check = null;



    //스테이지

    g.drawString(Integer.toString(stage), 70, 143, Graphics.TOP | Graphics.LEFT);



    //길이 (필요길이와 현재 몸의 길이)

    if(vLength.size() > stageBallMin[stage-1])

      g.setColor(255, 0, 0);

    // The length shown counts the head too, the same count checkLength() compares with
    // stageBallMin; the red set just above marks a body longer than the stage allows.
    longLength = vLength.size();

    check = Integer.toString(longLength);

    // Two-digit padding, so 9 shows as 09.
    if(longLength < 10) {

      check = "0" + check;

    }

    g.drawString(check, 110, 129, Graphics.TOP | Graphics.LEFT);

    check = null;

  }

  //에너지

  private void drawEnergy(Graphics g) {

    // Live hearts go left to right from x 97 in 9-pixel steps, and dead ones are right-anchored
    // leftward from x 124, filling three slots. Example energy 1: one live heart at 97, dead
    // hearts ending at 124 and 115.
    for(int i=0; i<energy; i++) {

      g.drawImage(imgHeartLive, 97 + (9*i), 147, Graphics.TOP | Graphics.LEFT);

    }

    for(int i=0; i<3-energy; i++) {

      g.drawImage(imgHeartDead, 124 - (9*i), 147, Graphics.TOP | Graphics.RIGHT);

    }

  }

  //----------------------------------------------------------------

  //게임화면에 등장하는 진행사항들을 적용하는 것

  private void gamePlay(Graphics g) {



    // moves direction { 1, 2, 5, 6 } = { up, left, right, down }



    int length = stageBall.length;



    //맵의 여러가지 공들을 표시

    for(int i=0; i<length; i++) {

      // Only active rows are drawn; an eaten ball keeps its row data with flag 0.
      if(stageBall[i][0] == 1) {

        g.drawImage(imgBall[stageBall[i][1]], groundPositionX[stageBall[i][2]], groundPositionY[stageBall[i][3]], g.TOP | g.LEFT);

      }

    }



    // threadTerm is 1 on one loop tick in three, so the event ball shows on every third game frame
    // and blinks.
    if(eventBall[0] == 1 && threadTerm==1) {

      g.drawImage(imgEventBall, groundPositionX[eventBall[2]], groundPositionY[eventBall[3]], g.TOP | g.LEFT);

    }



    //움직임 시작, 움직임 진행, 끝의 상태 표시하는 것

    if(gameStart == 0) {

      // The head is drawn one pixel off its cell: to the left on vertical courses and up on
      // horizontal ones.
      switch(coursePosition) {

        case 1:

        g.drawImage((Image)vLength.elementAt(0), groundPositionX[startPositionX]-1,

                          groundPositionY[startPositionY], g.TOP | g.LEFT);

        break;

        case 2:

        g.drawImage((Image)vLength.elementAt(0), groundPositionX[startPositionX],

                          groundPositionY[startPositionY]-1, g.TOP | g.LEFT);

        break;

        case 5:

        g.drawImage((Image)vLength.elementAt(0), groundPositionX[startPositionX],

                          groundPositionY[startPositionY]-1, g.TOP | g.LEFT);

        break;

        case 6:

        g.drawImage((Image)vLength.elementAt(0), groundPositionX[startPositionX]-1,

                          groundPositionY[startPositionY], g.TOP | g.LEFT);

        break;

      }

      int size = vLength.size();



      // The trail is shifted once after each move, so a repaint with no move draws the same body.
      for(int i=size-1; moved && i>0; i--) {

        // Walking from the tail forward makes each segment take the old cell of the one ahead, and
        // slot 0, set by playGame(), holds the old head cell. Example: the head moves up from (1,
        // 11) with slots 1 to 3 at (1, 12), (1, 13), (1, 14); after the shift the segments sit at
        // (1, 11), (1, 12), (1, 13).
        headPositionX[i] = headPositionX[i-1];

        headPositionY[i] = headPositionY[i-1];

      }

      moved = false;

      for(int i=1; i<size; i++) {

        g.drawImage((Image)vLength.elementAt(i), groundPositionX[headPositionX[i]],

                          groundPositionY[headPositionY[i]], g.TOP | g.LEFT);

      }

    } else if(gameStart ==1) {



      // During the ready phase the pieces are drawn at fixed cells from the start position, not
      // from the trail.
      g.drawImage((Image)vLength.elementAt(0), groundPositionX[startPositionX]-1,

                          groundPositionY[startPositionY], g.TOP | g.LEFT);

      g.drawImage((Image)vLength.elementAt(1), groundPositionX[startPositionX],

                          groundPositionY[startPositionY+1], g.TOP | g.LEFT);

      g.drawImage((Image)vLength.elementAt(2), groundPositionX[startPositionX],

                          groundPositionY[startPositionY+2], g.TOP | g.LEFT);

      g.drawImage((Image)vLength.elementAt(3), groundPositionX[startPositionX],

                          groundPositionY[startPositionY+3], g.TOP | g.LEFT);

      // Forcing the course to up means the first move goes away from the body lying below the
      // head.
      coursePosition = 1;

    }

    if(time == stageTime[stage-1]) time = 0;



    //레디 사라지는 중

    if(readyTerm != 0) {

      // readyTerm counts down from 6 in gameOn(), so the frames shown run 0, 2, 1, 0, 2, 1 before
      // it reaches 0.
      g.drawImage(imgReady[ readyTerm%3 ], 64, 64, g.VCENTER | g.HCENTER);

    } else {

      // gameStart flips during the paint after the countdown's last tick, so that frame still uses
      // the ready drawing and the moving body starts with the next one.
      gameStart = 0;

    }

  }

  //-----------------------------------------------------------------

  //이벤트 공을 생성

  private void makeEventBall() {

    // Draws random cells until it finds an empty one and marks it 7, so an event ball never lands
    // on a wall or a ball; its kind 0 to 3 is also random.
    int positionX, positionY, randomInt;



    // An event ball not eaten before the next one comes leaves the map.
    if(eventBall[0] == 1) stageMap[eventBall[3]][eventBall[2]] = 0;

    while (true) {

      positionX = Math.abs(random.nextInt()%16);

      positionY = Math.abs(random.nextInt()%16);

      randomInt = Math.abs(random.nextInt()%4);



      if( stageMap[positionY][positionX] == 0 ) {

        eventBall[0] = 1;

        eventBall[1] = randomInt;

        eventBall[2] = positionX;

        eventBall[3] = positionY;

        stageMap[positionY][positionX] = 7;

        break;

      }

    }

  }

  //---------------------------------------------------------------------------------------

//메서드를 통해 실제 화면상의 움직임 처리

  private void playGame() {

    // Each case saves the current head cell into trail slot 0 before moving, swaps in the head
    // image for the course, then steps one cell with wraparound: up from row 0 goes to row 15, and
    // right from column 15 goes to column 0. The wall and food check runs before the body check.
    switch(coursePosition) {

      case 1:

      headPositionX[0] = startPositionX;

      headPositionY[0] = startPositionY;

      vLength.removeElementAt(0);

      vLength.insertElementAt(imgHeadUp, 0);

      if(startPositionY == 0) {

        startPositionY = positionLimitY;

      } else {

        startPositionY --;

      }

      checkMeetWall();

      checkMeetBody();

      break;

      case 2:

      headPositionX[0] = startPositionX;

      headPositionY[0] = startPositionY;

      vLength.removeElementAt(0);

      vLength.insertElementAt(imgHeadLeft, 0);

      if(startPositionX == 0) {

        startPositionX = positionLimitX;

      } else {

        startPositionX--;

      }

      checkMeetWall();

      checkMeetBody();

      break;

      case 5:

      headPositionX[0] = startPositionX;

      headPositionY[0] = startPositionY;

      vLength.removeElementAt(0);

      vLength.insertElementAt(imgHeadRight, 0);

      if(startPositionX == positionLimitX) {

        startPositionX = 0;

      } else {

        startPositionX++;

      }

      checkMeetWall();

      checkMeetBody();

      break;

      case 6:

      headPositionX[0] = startPositionX;

      headPositionY[0] = startPositionY;

      vLength.removeElementAt(0);

      vLength.insertElementAt(imgHeadDown, 0);

      if(startPositionY == positionLimitY) {

        startPositionY = 0;

      } else {

        startPositionY++;

      }

      checkMeetWall();

      checkMeetBody();

      break;

    }

    moved = true;

  }

  //-----------------------------------------------------------------------------------------

  private void checkMeetBody() {

    int size = vLength.size();



    // Trail slots 0..size-2 hold the previous cells of the head and of each segment. gamePlay()
    // shifts the trail after a move, before the segments are drawn.
    for(int i=0; i<size-1; i++) {

      // The tail's current cell, slot size-1, is left out because the tail leaves it on this move.
      if(startPositionX == headPositionX[i] && startPositionY == headPositionY[i]) {

        meetBody();

      }

    }

  }

  //-----------------------------------------------------------------------------------------

  //벽을 만났을 때의 메서드들

  private void checkMeetWall() {

    // Codes 2 to 7 go to eatBall() before the cell is cleared, so while an event ball re-scatters
    // balls, its cell still counts as taken. Afterwards the stageBall row at this cell is
    // deactivated, and so is the event ball if its stored position matches.
    if(stageMap[startPositionY][startPositionX] == 1) {

      meetWall();

    } else if(stageMap[startPositionY][startPositionX] == 2 ||

              stageMap[startPositionY][startPositionX] == 3 ||

              stageMap[startPositionY][startPositionX] == 4 ||

              stageMap[startPositionY][startPositionX] == 5 ||

              stageMap[startPositionY][startPositionX] == 6 ||

              stageMap[startPositionY][startPositionX] == 7) {

      eatBall( stageMap[startPositionY][startPositionX] );

      stageMap[startPositionY][startPositionX] = 0;

      int length = stageBall.length;



      for(int i=0; i<length; i++) {

        if(stageBall[i][0] == 1 && stageBall[i][2] == startPositionX && stageBall[i][3] == startPositionY) {

          stageBall[i][0] = 0;

        }

      }

      if(eventBall[2] == startPositionX && eventBall[3] == startPositionY) {

        eventBall[0] = 0;

      }

    }

  }

  //공을 먹었을 때의 처리

  private void eatBall(int meetNum) {

    // Code 7 applies the event ball's kind: 0 trims the body back to its four base elements, 1
    // restarts the clock at 0, 2 re-scatters the remaining balls and 3 recolours them to the tail
    // colour. Event balls add no score and do not count down stageBallMax.
    switch(meetNum) {

      case 7 :

      switch(eventBall[1]) {

        case 0:

          // Removing from the end keeps the lower indexes valid; elements 0 to 3 stay.
          for(int i=vLength.size()-1; i>=4; i--) {

            vLength.removeElementAt(i);

          }

        break;

        case 1:

          // Resetting time also lets the quarter and half marks in gameOn() pass again, so more
          // event balls can appear.
          time = 0;

        break;

        case 2:

          eventMapInit();

        break;

        case 3:

          eventBallSetting();

        break;

      }

      break;

      default :

      // At base length, a ball whose colour matches the tail is scored but not appended. Elements
      // 1 to 3 are always colour 0, so the first appended element never matches element 3, and the
      // pair removal below never reaches the starting segments.
      if(vLength.size() == 4) {

        mpEatBall.start();

        if(vLength.elementAt(3) != imgBall[ meetNum - 2 ]) {

          vLength.addElement(imgBall[ meetNum - 2 ]);

          score++;

          // stageBallMax[stage-1] counts the balls still on the map in this instance's own table;
          // reaching 0 ends the stage through checkLength().
          stageBallMax[stage-1]--;

          if(stageBallMax[stage-1] == 0) checkLength();

        } else {

          score++;

          stageBallMax[stage-1]--;

          if(stageBallMax[stage-1] == 0) checkLength();

        }

      } else {

        // Two equal tail elements plus a third ball of the same colour clear together: both are
        // removed and the score gains 10. Example: a tail ending colour 2, colour 2 that eats
        // colour 2 gets 2 shorter; eating colour 4 instead appends it for 1 point.
        if(vLength.elementAt(vLength.size()-1) == vLength.elementAt(vLength.size()-2)) {

          if(vLength.elementAt(vLength.size()-1) == imgBall[ meetNum - 2 ]) {

            mpBallRemove.start();

            vLength.removeElementAt(vLength.size() - 1);

            vLength.removeElementAt(vLength.size() - 1);

            score = score + 10;

            stageBallMax[stage-1]--;

            if(stageBallMax[stage-1] == 0) checkLength();

          } else {

            mpEatBall.start();

            vLength.addElement(imgBall[ meetNum - 2 ]);

            score++;

            stageBallMax[stage-1]--;

            if(stageBallMax[stage-1] == 0) checkLength();

          }

        } else {

          mpEatBall.start();

          vLength.addElement(imgBall[ meetNum - 2 ]);

          score++;

          stageBallMax[stage-1]--;

          if(stageBallMax[stage-1] == 0) checkLength();

        }

      }

      break;

    }

  }

  //설정되어 있는 Event Ball들이 적용되는 메서드들

  private void eventMapInit() {

    // Clears every active ball from stageBall and the map, then ballSetting() places as many new
    // balls as stageBallMax[stage-1] still counts, at new random cells and colours.
    int length = stageBall.length;



    for(int i=0; i<length; i++) {

      if(stageBall[i][0] == 1){

        stageBall[i][0] = 0;

        stageMap[stageBall[i][3]][stageBall[i][2]] = 0;

      }

    }

    ballSetting();

  }

  //-------------------------------------------------------------------------------------------

  private void eventBallSetting() {

    // Finds the tail colour by comparing the tail's image reference with imgBall, then gives every
    // active ball that colour, both in stageBall and in its map code (colour + 2). Example: tail
    // colour 3 turns each active cell into code 5. This local num hides the loading-frame field
    // and stays 0 if no image matches.
    Image image =(Image) vLength.elementAt(vLength.size()-1);

    int num = 0;



    if(image == imgBall[0]) num = 0;

    else if(image == imgBall[1]) num = 1;

    else if(image == imgBall[2]) num = 2;

    else if(image == imgBall[3]) num = 3;

    else if(image == imgBall[4]) num = 4;



    int length = stageBall.length;



    for(int i=0; i<length; i++) {

      if(stageBall[i][0] == 1){

        stageBall[i][1] = num;

        stageMap[stageBall[i][3]][stageBall[i][2]] = num+2;

      }

    }

  }

  //--------------------------------------------------------------------

  private void checkLength() {

    //공을 모두 먹으면 체크해 주는 것

    if(stageBallMax[stage - 1] == 0) {

      threadStatus = false;

      // The stage is cleared only if the body length is at or below stageBallMin. A longer body
      // costs a life, giving LONGLENGTH, or GAMEOVER when no life is left.
      if(stageBallMin[stage-1] < vLength.size()) {

        // Example stage 5, limit 14: a body of 15 lands here and costs a life while energy is
        // above 0.
        if(energy > 0) {

          energy--;

          // Each ending shows GameOver with stage, energy, reason and score before init() runs;
          // the order matters because init() nulls sb.
          GameOver gameover = new GameOver(sb, stage, energy, LONGLENGTH, score);

          Display.getDisplay(sb).setCurrent(gameover);

          init();

          gameover = null;

          System.gc();

        } else {

          GameOver gameover = new GameOver(sb, stage, energy, GAMEOVER, score);

          Display.getDisplay(sb).setCurrent(gameover);

          init();

          gameover = null;

          System.gc();

        }

      } else {

        // Clearing moves play to the next stage, up to 20; a clear at stage 20 keeps stage 20.
        if(stage != 20) stage++;

        GameOver gameover = new GameOver(sb, stage, energy, GAMECLEAR, score);

        Display.getDisplay(sb).setCurrent(gameover);

        init();

        gameover = null;

        System.gc();

      }

    }

  }

  //--------------------------------------------------------------------

  private void meetBody() {

    // Stops the loop before switching screens; with no energy left the result is GAMEOVER and
    // energy is not decremented.
    threadStatus = false;



    if(energy > 0) {

      energy--;

      GameOver gameover = new GameOver(sb, stage, energy, HITBODY, score);

      Display.getDisplay(sb).setCurrent(gameover);

      init();

      gameover = null;

      System.gc();

    } else {

      GameOver gameover = new GameOver(sb, stage, energy, GAMEOVER, score);

      Display.getDisplay(sb).setCurrent(gameover);

      init();

      gameover = null;

      System.gc();

    }

  }

  //--------------------------------------------------------------------

  private void meetWall() {

    // Same path as meetBody(), reported as HITWALL.
    threadStatus = false;



    if(energy > 0) {

      energy--;

      GameOver gameover = new GameOver(sb, stage, energy, HITWALL, score);

      Display.getDisplay(sb).setCurrent(gameover);

      init();

      gameover = null;

      System.gc();

    } else {

      GameOver gameover = new GameOver(sb, stage, energy, GAMEOVER, score);

      Display.getDisplay(sb).setCurrent(gameover);

      init();

      gameover = null;

      System.gc();

    }

  }

  //--------------------------------------------------------------------

  public void commandAction(Command c, Displayable d) {

    // Leaving through the menu only stops the loop; pause stays false and no fields are released.
    if(c == cmdMenu) {

        threadStatus = false;

        // The running canvas is passed to the menu, so that its Continue can take play up again.
        // Its loop thread has already been stopped through threadStatus.
        SpaceBallMain menu = new SpaceBallMain(sb, false, 2, stage, false, this);

        Display.getDisplay(sb).setCurrent(menu);

        menu = null;

        System.gc();

    }

  }

  //--------------------------------------------------------------------

  //사용한 자원 해제

  private void init() {

    // Drops references so the images, players and tables can be reclaimed after the GameOver
    // screen takes over. Anything that reads these fields afterwards finds null, so each caller
    // first sets threadStatus to false and switches screens.
    sb = null;

    random = null;

    imgBall = null;

    imgTimeStatus = null;

    imgTile = null;

    imgReady = null;

    vLength = null;

    thread = null;

    imgHeadUp = null;

    imgHeadLeft = null;

    imgHeadRight = null;

    imgHeadDown = null;

    imgHeartLive = null;

    imgHeartDead = null;

    captureGraphics = null;

    imgInterface = null;

    imgWallBlock = null;

    imgStage = null;

    imgScore = null;

    imgLength = null;

    imgTime = null;

    eventBall = null;

    imgEventBall = null;

    imgPause = null;

    imgCapture = null;

    groundPositionX = null;

    groundPositionY = null;

    stageTime = null;

    stageBallMax = null;

    stageBallMin = null;

    timePosition = null;

    headPositionX = null;

    headPositionY = null;

    stageBall = null;

    stageMap = null;

    mpStart = null;

    mpBallRemove = null;

    mpDanger = null;

    mpEatBall = null;

    vib = null;

    bl = null;

    font = null;

    load = null;

    cmdMenu = null;

  }

  /**
   * Keys act only while keyValue is set, so at most one key counts per tick. Keys are also ignored
   * during the ready countdown, since keyValue first becomes true after the first move. A turn
   * into the opposite direction is ignored, e.g. down while moving up. While paused, every key
   * except -8 is ignored.
   */
  public void keyPressed(int keyCode) {

    //게임중 Key의 상태에 따른 처리 (-8 키로 일시정지/재개)

    if(pause == false) {

      if(keyValue == true) {

        int key = this.getGameAction(keyCode);



        if(key == UP || keyCode == KEY_NUM2) {

          if(coursePosition != 6) coursePosition = 1;

        } else if(key == DOWN || keyCode == KEY_NUM8) {

          if(coursePosition != 1) coursePosition = 6;

        } else if(key == LEFT || keyCode == KEY_NUM4) {

          if(coursePosition != 5) coursePosition = 2;

        } else if(key == RIGHT || keyCode == KEY_NUM6) {

          if(coursePosition != 2) coursePosition = 5;

        } else if(keyCode == -8) {

          pause = true;

          threadStatus = false;

        }

        keyValue = false;

      }

    } else {

      if(keyCode == -8) {

        pause = false;

        threadStatus = true;

        // Resuming starts a new thread. An old one still asleep in its loop ends at the loop's next
        // check, as it is no longer the current thread.
        thread = new Thread(this);

        thread.start();

        // Setting keyValue makes the first key after resuming count at once.
        keyValue = true;

      }

    }

  }

  //---------------------------------------------------------------------------------------

    public void run() {

      // threadStart tells the two roles apart. It is true only for the thread that paint() starts
      // first, which calls loadResource(). Every later thread loops on gameOn() while threadStatus
      // holds and it is still the current thread.
      try {

        if(threadStart == false)

          while(threadStatus && thread == Thread.currentThread()) {

            // Sleeping before each tick gives one move per 250 ms, plus whatever time the tick
            // itself takes.
            Thread.sleep(250);

            gameOn();

          }

        else {

          threadStart = false;

          loadResource();

        }

      } catch(Exception ex) {}

    }

  //------------------------------------------------------------------

  private void gameOn() {

    //레디가모두 가실때 까지 적용되는 것

    if(readyTerm != 0) {

      // During the countdown only the region around the ready image, centred at 64, 64, is
      // repainted.
      readyTerm--;

      this.repaint(25, 44, 83, 40);

      this.serviceRepaints();

    } else {

      //갱신되는 시간

      if(threadTerm != 0) {

        // threadTerm cycles 2, 1, 0 and time grows when it wraps, so one time unit is three ticks,
        // about 750 ms; the first unit takes four ticks because threadTerm starts at 3. Example
        // stage 1: 105 units last at least about 79 seconds.
        threadTerm--;

      } else {

        threadTerm = 2;

        time++;

        // Warning sound ten units before the limit, e.g. at 95 for stage 1.
        if(time == stageTime[stage-1] - 10) mpDanger.start();

      }



      //이벤트 공들을 화면에 등장시켜 주는 것

      if((time == stageTime[stage-1]/4 && threadTerm == 1) ||

        (time == stageTime[stage-1]/2 && threadTerm == 1)) {

        // Each mark matches on exactly one tick, the one where threadTerm is 1 while time holds
        // the mark. Example stage 1: 105 / 4 = 26 and 105 / 2 = 52.
        makeEventBall();

        Vibration.start(1, 2000);

      }



      //시간이 다 되는것을 체크(time over)

      if(time == stageTime[stage-1]) {

        // Running out of time costs a life, or gives GAMEOVER at 0 energy, in the same way as a
        // wall hit.
        threadStatus = false;

        if(energy > 0) {

          energy--;

          GameOver gameover = new GameOver(sb, stage, energy, TIMEOVER, score);

          Display.getDisplay(sb).setCurrent(gameover);

          init();

          gameover = null;

          System.gc();

        } else {

          GameOver gameover = new GameOver(sb, stage, energy, GAMEOVER, score);

          Display.getDisplay(sb).setCurrent(gameover);

          init();

          gameover = null;

          System.gc();

        }

      }

      playGame();

      this.repaint(0, 0, 128, 160);

      this.serviceRepaints();

      // Input reopens only after this tick's move, so the first key pressed from here on sets the
      // course for the next move.
      keyValue = true;

    }

  }

}
