package com.renvivia.client.render;

public class PlayerRenderHandler {
}
